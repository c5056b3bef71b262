/*
 * Shows a centred dialog listing build and device diagnostics: channel, version codes, Android
 * version, the values labelled androidId, rid, uqid, cqid and ssid, enabled AB switch keys, an
 * optional Uid and the device brand and model. Tapping the confirm button dismisses it and copies
 * the whole text to the clipboard. show3 is the only way to create it, since the constructor is
 * private, and the text is rebuilt in onCreate each time the dialog is created.
 */
package com.galtenor.kxqp.ui.dialog;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.android.app.util.phone.ApkInfoHelper;
import com.android.app.util.phone.PhoneInfo2;
import com.android.feedback.impl.util.DensityUtil;
import com.galtenor.kxqp.ApkRepairHelper;
import com.galtenor.kxqp.AppHelper;
import com.galtenor.kxqp.abswitch.AbSwitchManager;
import com.galtenor.kxqp.statistics.BiLogger;
import com.galtenor.user.account.util.AccountStore;
import com.cyreno.rapid.R;

import org.json.JSONArray;

public class UserInfoDialog extends Dialog {

    private UserInfoDialog(Context context) {
        super(context, R.style.theme_dialog_bg_transparent);
    }

    /**
     * 显示用户信息弹窗。
     */
    public static void show3(Context context) {
        UserInfoDialog dialog = new UserInfoDialog(context);
        // Back can close the dialog, but a touch outside cannot.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_user_info);
        // The id is taken from com.cyreno.rapid.R. findViewById returns null if dialog_user_info
        // has no view with it.
        TextView tvContent = (TextView) findViewById(com.cyreno.rapid.R.id.content);
        TextView tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        Context context = getContext();
        String androidId = PhoneInfo2.getAndroidId(context);
        String uqid = AppHelper.getUqid(context);
        String cqid = AppHelper.getCqid(context);
        // The channel is the main and sub channel ids joined by a hyphen.
        String channel = ApkInfoHelper.getMainChId(context) + "-" + ApkInfoHelper.getSubChId(context);
        String ssid = BiLogger.getSsid();
        StringBuilder sb = new StringBuilder();
        sb.append("channel: ").append(channel).append("\n");
        sb.append("VerCode: ").append(ApkInfoHelper.getApkVersion(context)).append("\n");
        sb.append("SouceCodeVer: 9291").append("\n");
        sb.append("AndroidVer:").append(PhoneInfo2.getAndroidVersion()).append("\n");
        sb.append("androidId: ").append(androidId).append("\n");
        sb.append("rid: ").append(AccountStore.getChannelId(context)).append("\n");
        sb.append("uqid: ").append(uqid).append("\n");
        sb.append("cqid: ").append(cqid).append("\n");
        sb.append("ssid: ").append(ssid).append("\n");
        // The enabled keys are written as JSON array text.
        sb.append("ab_info: ").append(new JSONArray(AbSwitchManager.INSTANCE.getEnabledKeys())).append("\n");
        String uid = ApkRepairHelper.getUid(context);
        // The Uid line is added only when a uid is present.
        if (!TextUtils.isEmpty(uid)) {
            sb.append("Uid: ").append(uid).append("\n");
        }
        // The last line has no trailing newline.
        sb.append("Device: ").append(Build.BRAND).append("/").append(Build.DEVICE).append("/").append(Build.MODEL).append("/").append(ApkRepairHelper.getSystemProperty("ro.product.name"));

        // Adds 15 px of extra spacing between lines with a multiplier of 1.
        tvContent.setLineSpacing(15,1);
        tvContent.setText(sb);

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // sb and context are captured by the listener, so the copied text matches what the
                // dialog showed.
                copyToClipboard(context,sb.toString());
            }
        });


        Window window = getWindow();
        if (window != null) {
            int height = context.getResources().getDisplayMetrics().heightPixels;
            int width = context.getResources().getDisplayMetrics().widthPixels;
            WindowManager.LayoutParams lp = window.getAttributes();
            // Width is the screen width less 50 dp in total.
            lp.width = width - DensityUtil.dp2px(context, 50);
            //设置dialog的高度为屏幕高度的三分之二
            lp.height = height*2/3;
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
        }
    }

    private void copyToClipboard(Context context, String text) {
        try {
            // Uses the older android.content.ClipboardManager text API; any failure is only
            // printed and no toast is shown.
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
            Toast.makeText(context, "已复制", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
