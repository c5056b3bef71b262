/*
 * Shows the app version and opens the privacy policy or service agreement in CommonWebActivity; it
 * also hides tap gestures. Back, privacy and agreement clicks go through onClick, while the
 * portrait and version text use sliding windows of tap timestamps. Opening either document first
 * stores a privacy-shown flag in shared preferences. The static parseProxyConfig reads a JSON
 * proxy node from the "global_config" preferences into a ReginBean.
 */
package com.galtenor.kxqp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.app.util.phone.ApkInfoHelper;
import com.galtenor.app.util.LogUtil2;
import com.galtenor.app.util.MainThreadToast;
import com.galtenor.app.util.SpUtils;
import com.galtenor.kxqp.gs_acc.bean.ReginBean;
import com.galtenor.kxqp.ui.dialog.UserInfoDialog;
import com.galtenor.kxqp.ui.test.dialog.TestProxyDialog;
import com.cyreno.rapid.R;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutActivity extends BaseStorageActivity implements View.OnClickListener {

    ImageView backButton;
    ImageView portraitView;
    View appNameView;
    TextView versionText;
    View privacyLayout, serviceAgreementLayout;
    /**
     * Each array holds the latest tap times, oldest first; both start at zero, so the first taps
     * cannot open a dialog.
     */
    private long[] portraitClickTimes = new long[5];
    private long[] versionClickTimes = new long[3];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initViews();
        showVersion();
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        portraitView = findViewById(R.id.iv_portrait);
        appNameView = findViewById(R.id.iv_app_name);
        versionText = findViewById(R.id.tv_app_version);
        privacyLayout = findViewById(R.id.layout_privacy);
        serviceAgreementLayout = findViewById(R.id.layout_service_agreement);
        privacyLayout.setOnClickListener(this);
        serviceAgreementLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        portraitView.setOnClickListener(this::onPortraitClick);
        appNameView.setOnLongClickListener(AboutActivity::onAppNameLongClick);
        versionText.setOnClickListener(this::onVersionClick);
    }

    // Five taps within one second open the user info dialog
    private void onPortraitClick(View view) {
        // Drops the oldest time and appends the newest. For taps at T, T+200, T+400, T+600 and
        // T+800 ms, the oldest is T and the gap is 800, so the dialog opens. A sixth tap at T+1500
        // leaves T+200 as the oldest, a gap of 1300, so nothing opens.
        System.arraycopy(portraitClickTimes, 1, portraitClickTimes, 0, portraitClickTimes.length - 1);
        portraitClickTimes[portraitClickTimes.length - 1] = System.currentTimeMillis();
        // While the window stays under one second, every further tap opens the dialog again.
        if (System.currentTimeMillis() - portraitClickTimes[0] < 1000) {
            UserInfoDialog.show3(this);
        }
    }

    private static boolean onAppNameLongClick(View view) {
        // Returning false leaves the long click unconsumed.
        return false;
    }

    // In debug builds, three taps within one second open the test proxy dialog
    private void onVersionClick(View view) {
        // Outside debug builds taps are not even recorded, so the window holds only debug taps.
        if (LogUtil2.isDebug) {
            System.arraycopy(versionClickTimes, 1, versionClickTimes, 0, versionClickTimes.length - 1);
            versionClickTimes[versionClickTimes.length - 1] = System.currentTimeMillis();
            if (System.currentTimeMillis() - versionClickTimes[0] < 1000) {
                new TestProxyDialog(getSupportFragmentManager()).showDialog();
            }
        }
    }

    private void showVersion() {
        versionText.setText(ApkInfoHelper.getApkVersionName(this));
    }

    @Override
    public void onClick(View v) {
        // Portrait and version taps have their own listeners, so only these three ids are handled
        // here.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.layout_privacy:
                openPrivacy();
                break;
            case R.id.layout_service_agreement:
                openServiceAgreement();
                break;
            default:
                break;
        }
    }

    private void openPrivacy() {
        // The flag is set before launching, and both documents set the same key.
        markPrivacyShown();
        Intent intent = new Intent(activityContext, CommonWebActivity.class);
        // The src extra is 0 here and 1 for the service agreement, the only difference between the
        // two launches.
        intent.putExtra("src", 0);
        startActivity(intent);
    }

    private void openServiceAgreement() {
        markPrivacyShown();
        Intent intent = new Intent(activityContext, CommonWebActivity.class);
        intent.putExtra("src", 1);
        startActivity(intent);
    }

    private void markPrivacyShown() {
        SpUtils.getInstance(activityContext, "SP_USER_PRIVACY_SHOWN")
                .commitBoolean("KEY_USER_PRIVACY_SHOWN", true);
    }


    /**
     * 解析json配置数据
     */
    public static ReginBean parseProxyConfig(Context context, String key) {
        // A fresh bean is always returned, never null; with no stored config its fields are left
        // as constructed.
        ReginBean regin = new ReginBean();
        com.galtenor.kxqp.gs_acc.util.SpUtils spUtils =
                com.galtenor.kxqp.gs_acc.util.SpUtils.getInstance(context, "global_config");

        String jsonStr = spUtils.getString(key, "");
        if (TextUtils.isEmpty(jsonStr)) {
            return regin;
        }
        try {
            JSONObject jo = new JSONObject(jsonStr);
            regin.ip = jo.optString("");
            // optString returns an empty string for an absent key, and optInt returns 0.
            regin.port = jo.optString("port");
            regin.pluginOptions = jo.optString("pluginOptions");
            regin.key = jo.optString("key");
            regin.pwd = jo.optString("");
            regin.setSupportKcp(jo.optInt("supportKcp"));
            // The toast appears only when both ip and port are non-empty.
            if (!TextUtils.isEmpty(regin.ip) && !TextUtils.isEmpty(regin.port)) {
                MainThreadToast.showToast(context, context.getResources().getString(R.string.hide_setting_fixed_proxy_node_using),
                        Toast.LENGTH_SHORT);
            }
        } catch (JSONException e) {
            // A malformed string fails in the JSONObject constructor, so the bean returns with no
            // field set.
            e.printStackTrace();
        }
        return regin;
    }
}
