package com.galtenor.kxqp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.cyreno.rapid.R;

/**
 * The me page's settings: personalisation, personal information and about.
 */
public class SettingsActivity extends FragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_customization).setOnClickListener(this);
        findViewById(R.id.tv_user_info_manager).setOnClickListener(this);
        findViewById(R.id.tv_about).setOnClickListener(this);
    }

    /** The pages are named, so that each opens once its own screen is built. */
    private Intent activityIntent(String activity) {
        return new Intent().setClassName(this, activity);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_customization) {
            startActivity(activityIntent("com.galtenor.kxqp.ui.activity.CustomizationActivity"));
        } else if (id == R.id.tv_user_info_manager) {
            startActivity(activityIntent("com.galtenor.kxqp.ui.activity.UserInfoManagerActivity")
                    .putExtra("title", getString(R.string.settings_user_info_manager)));
        } else if (id == R.id.tv_about) {
            startActivity(activityIntent("com.galtenor.kxqp.ui.AboutActivity"));
        }
    }
}
