package com.galtenor.kxqp.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cyreno.rapid.R;
import com.galtenor.kxqp.domain.DomainManager;
import com.galtenor.kxqp.helper.ServiceProtocolHelper;
import com.galtenor.kxqp.statistics.BiLogger;
import com.galtenor.kxqp.ui.fragment.MainFragment;
import com.galtenor.kxqp.util.PrivacyDialogManager;

/**
 * The launcher: hosts MainFragment with its tabs (game library, accelerate, me) in main_container
 * and hands it the key presses (its permission requests come back to it directly). At first start
 * it asks for the privacy agreement.
 */
public class MainActivity extends FragmentActivity {
    private static final String TAG_MAIN = "main";

    /** True when the activity can no longer show anything: null, finishing or destroyed. */
    public static boolean isInvalidActivity(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (getSupportFragmentManager().findFragmentByTag(TAG_MAIN) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_container, new MainFragment(), TAG_MAIN).commitNow();
        }
        // first start: the privacy agreement; statistics start once the user agrees
        if (!ServiceProtocolHelper.Companion.isServiceProtocolAccepted(this)) {
            PrivacyDialogManager.getInstance().setListener(new PrivacyDialogManager.PrivacyListener() {
                @Override
                public void onAgree() {
                    ServiceProtocolHelper.Companion.setServiceProtocolAccepted(MainActivity.this, true);
                    DomainManager.getInstance(MainActivity.this).detectCurrentDomain();
                    BiLogger.init(getApplication());
                }

                @Override
                public void onDisagree() {
                    finish();
                }
            });
            PrivacyDialogManager.getInstance().showPrivacyDialog(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Fragment f = getSupportFragmentManager().findFragmentByTag(TAG_MAIN);
        if (f instanceof MainFragment && ((MainFragment) f).onKeyDown(keyCode, event)) return true;
        return super.onKeyDown(keyCode, event);
    }
}
