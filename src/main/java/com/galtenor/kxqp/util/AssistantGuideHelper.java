/*
 * Shows a guide dialog asking the user to install the assistant, or goes straight to the install
 * guide when filtering is off. A span-styled message, a PrivacyInfoDialog and an anonymous
 * DialogActionHandler are built first. The handler is the single route to WxAssistantJump, used by
 * the direct path, the dialog's clickable text and its confirm button. Button clicks, cancels and
 * the dialog's appearance are reported through BiAction under one fixed dialog name.
 */
package com.galtenor.kxqp.util;

import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.galtenor.kxqp.statistics.BiAction;
import com.galtenor.kxqp.ui.dialog.PrivacyInfoDialog;
import com.galtenor.kxqp.wxjump.WxAssistantJump;
import com.cyreno.rapid.R;

import java.util.HashMap;

/**
 * 未安装小助手引导相关统一处理
 *
 */
public class AssistantGuideHelper {

    /**
     * 需要显示未安装小助手引导
     * @param isFilter            为true时显示引导弹窗，否则直接跳转
     * @param activity            需要显示弹窗的activity
     * @param gamePackageName     游戏包名，可为null
     */
    public static void showAssistantDialog(boolean isFilter, FragmentActivity activity, String gamePackageName) {
        String content = activity.getResources().getString(R.string.contact_assistant);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(content);
        ForegroundColorSpan blueTextColorSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.task_text_ob_color));
        // Colors the text from offset 10 to the end; the string resource must be at least 10
        // characters long, or setSpan throws.
        stringBuilder.setSpan(blueTextColorSpan, 10, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        final PrivacyInfoDialog dialog = new PrivacyInfoDialog(101);

        DialogActionHandler handler = new DialogActionHandler(dialog){
            // Every actionType value takes the same path: dismiss the dialog if it is visible,
            // then open the install guide with the optional package name.
            @Override
            void onAction(int actionType) {
                // The dialog is only shown on the filtered path; on the direct path this check is
                // false and only the jump runs.
                if (dialog != null && dialog.isVisible()){
                    dialog.dismiss();
                }
                WxAssistantJump.INSTANCE.openInstallGuide(activity, gamePackageName);
            }
        };
        // Without filtering, no dialog is shown and no show or click event is reported; the method
        // ends after the jump.
        if (!isFilter){
            handler.onAction(103);
            return;
        }

        ClickableSpan installClickSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                handler.onAction(101);
            }
        };
        // The same range from 10 to the end also becomes clickable, so tapping the colored text
        // runs the handler without sending a click report.
        stringBuilder.setSpan(installClickSpan, 10, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        dialog.setSpannableContent(stringBuilder);
        // The first listener jumps and reports a click on the assistant button; the second only
        // dismisses and reports a cancel.
        dialog.setClickListeners(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handler.onAction(100);
                        reportAssistantClick("未安装的小助手引导弹窗小助手按钮", "跳转小助手");
                    }

                },new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        reportAssistantClick("未安装的小助手引导弹窗取消", "弹窗取消");
                    }
                });
        // A cancel that does not come from the buttons reports the same cancel event as the cancel
        // button.
        dialog.setCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                reportAssistantClick("未安装的小助手引导弹窗取消", "弹窗取消");
            }
        });
        dialog.show(activity.getSupportFragmentManager(), "PrivateDialog");
        // 弹窗展示上报
        HashMap<String, String> dialogParams = new HashMap<>();
        dialogParams.put("dialog_type", "弹窗");
        dialogParams.put("dialog_name", "未安装的小助手引导弹窗");
        // The package key is added only when a package name was given.
        if (gamePackageName != null) {
            dialogParams.put("game_packagename", gamePackageName);
        }
        BiAction.reportDialogShow(dialogParams);
    }

    /**
     * Base for action callbacks; the dialog passed in is kept in a package-private field for the
     * subclass to use.
     */
    abstract static class DialogActionHandler{
        PrivacyInfoDialog dialog;
        public DialogActionHandler(PrivacyInfoDialog dialog){
            this.dialog = dialog;
        }
        abstract void onAction(int actionType);
    }

    /**
     * Sends a click event in which the dialog name and page type are fixed and only the button
     * name and function vary.
     */
    private static void reportAssistantClick(String name, String buttonFunction) {
        HashMap<String, String> params = new HashMap<>();
        params.put("dialog_name", "未安装的小助手引导弹窗");
        params.put("page_type", "弹窗页");
        params.put("button_name", name);
        params.put("button_function", buttonFunction);
        BiAction.reportClickEvent(params);
    }
}
