/*
 * Builds and shows at most one launch-time CustomGameDialog per request, choosing its style, text
 * and buttons from message.what and reading extra values from a Bundle in message.obj. Before
 * showing, show() wires three listeners: button clicks go to the caller's CallBack and then upload
 * click events, the show listener reports exposure statistics, and the checkbox listener reports
 * the remind toggle. The dialog is shown first and then given its type, message, text and buttons,
 * with extra setup for update (what 10) and install (what 23) dialogs. onDestroy releases the
 * activity and dialog, after which show() does nothing.
 */
package com.galtenor.kxqp.gs_acc.launch;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.CompoundButton;

import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;
import com.galtenor.kxqp.gs_acc.consts.ConvertData;
import com.galtenor.kxqp.gs_acc.dialog.BaseDialog;
import com.galtenor.kxqp.gs_acc.dialog.CustomGameDialog;
import com.galtenor.kxqp.gs_acc.helper.BiMainJarUploadHelper;
import com.galtenor.kxqp.gs_acc.helper.UpdateAssistanceHelper;
import com.galtenor.kxqp.gs_acc.util.ApkUpdateUtils;
import com.galtenor.kxqp.gs_acc.util.ConvertSource;
import com.galtenor.kxqp.gs_acc.util.GSUtil;
import com.galtenor.kxqp.gs_acc.util.SpUtils;
import com.galtenor.kxqp.gs_acc.util.StatisticsHelper;
import com.galtenor.kxqp.gs_acc.util.TextUtil;
import com.cyreno.bytedancebi.bean.BiEventClick;
import com.cyreno.bytedancebi.bean.BiEventDialogShow;
import com.cyreno.rapid.R;

public class LaunchDialog {

    private static final String TAG = "LaunchDialog";
    /**
     * Static, so the flag is shared by every LaunchDialog instance and outlives each one.
     */
    private static boolean guideRanking;
    private Activity mActivity;
    /**
     * Used for string lookup, preferences and statistics; it is the application context when one
     * exists, otherwise the activity.
     */
    private Context mAppContext;
    /**
     * The latest dialog built by show(); each call replaces it unless the current one is still
     * showing.
     */
    private CustomGameDialog mDialog;

    public interface CallBack {
        void onPositiveClick(Context context, CustomGameDialog dialog, int which, Message msg, int dialogIndex);
        void onNegativeClick(Context context, CustomGameDialog dialog, int which, Message msg, int dialogIndex);
    }

    public LaunchDialog(Activity activity) {
        mActivity = activity;
        Context appContext = mActivity.getApplicationContext();
        // Falls back to the activity when getApplicationContext() returns null, so mAppContext is
        // never null once construction succeeds.
        if (appContext != null) {
            mAppContext = appContext;
        } else {
            mAppContext = mActivity;
        }
    }

    public boolean isGuideRanking() {
        return guideRanking;
    }

    public void setGuideRanking(boolean guideRanking) {
        LaunchDialog.guideRanking = guideRanking;
    }

    public void show(Message message, LaunchDialog.CallBack callBack) {
        // A finishing or released activity gets no dialog; after onDestroy mActivity is null and
        // every call ends here.
        if (mActivity != null && !mActivity.isFinishing() ) {
            // Only one dialog at a time: a request that arrives while the previous dialog is
            // visible is dropped, not queued.
            if (mDialog != null && mDialog.isShowing()) {
                return;
            }
            // what 2 returns before any dialog is built or any listener is attached.
            if (message.what == 2){
                return;
            }

            // Only what 7 and 10 pass a style type to CustomGameDialog. Every other value passes
            // null; for example, what 12 gives type null.
            String type = null;
            if (message.what == 7) {
                type = "dialog_with_image";
            } else if (message.what == 10) {
                type = "dialog_update";
            }
            Object obj = message.obj;
            // A missing or non-Bundle obj becomes an empty Bundle, so the lookups below fall back
            // to defaults: fromShow 0, appVerCode and appName null.
            final Bundle bundle = obj != null && (obj instanceof Bundle) ? (Bundle) obj : new Bundle();
            // fromShow 1 adds the extra OP update-dialog events in the click and show listeners; 0
            // skips them.
            int fromShow = bundle.getInt("key_from_show", 0);
            String appVerCode = bundle.getString("serverVersionCode");
            mDialog = new CustomGameDialog(mActivity, R.style.theme_dialog_no_title2,type);
            mDialog.setClickTypeCallBack(new BaseDialog.ClickTypeCallBack() {
                @Override
                public void negativeClick(int which, Message msg, int dialogIndex) {
                    if (callBack!= null){
                        callBack.onNegativeClick(mActivity,mDialog, which, msg,dialogIndex);
                    }

                    // Update dialogs (what 10) upload an ignore click. With appVerCode null,
                    // string concatenation gives the dialog name "null版本更新弹窗".
                    int clickWhat = msg.what;
                    if(clickWhat == 10){
                        if(fromShow==1){
                            BiMainJarUploadHelper.getInstance().uploadClickEvent(null ,
                                    null, "弹框页", "启动应用-OP自更新弹框", "取消自更新");
                        }
                        BiEventClick biEventClick1Days = new BiEventClick();
                        biEventClick1Days.dialog_name = appVerCode + "版本更新弹窗";
                        biEventClick1Days.button_name = "忽略";
                        BiMainJarUploadHelper.getInstance().uploadClickEvent(biEventClick1Days);
                    }
                }

                @Override
                public void positiveClick(int which, Message msg, int dialogIndex) {
                    // Unlike negativeClick, the statistics below run only when a callback was
                    // supplied, and always after it.
                    if (callBack!= null){
                        callBack.onPositiveClick(mActivity,mDialog, which, msg, dialogIndex);

                        int clickWhat = msg.what;
                        // Install dialogs (23 and 13) report a confirm click only when the Bundle
                        // carries a non-empty appName.
                        if (clickWhat == 23
                                || clickWhat == 13){
                            String appName = bundle.getString("appName");
                            if (!TextUtils.isEmpty(appName)) {
                                StatisticsHelper.getInstance().reportStartGameConditionDialogClickConfirm(mAppContext, 3, appName);
                            }
                        } else if (clickWhat == 10){
                            if(fromShow==1){
                                //OP渠道弹窗点击
                                BiMainJarUploadHelper.getInstance().uploadClickEvent(
                                        null , null, "弹框页",
                                        "启动应用-OP自更新弹框", "自更新");
                            }
                            BiEventClick biEventClick1Days = new BiEventClick();
                            biEventClick1Days.dialog_name = appVerCode + "版本更新弹窗";
                            biEventClick1Days.button_name = "立即更新按钮";
                            BiMainJarUploadHelper.getInstance().uploadClickEvent(biEventClick1Days);
                        }
                    }
                }
            });
            mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // isMainUpdate is tested first; when it returns true, the what 23, 13 and 10
                    // branches are skipped for this dialog.
                    if (ApkUpdateUtils.isMainUpdate(message, message.what)) {
                        StatisticsHelper.getInstance().reportUserAction(mActivity, 79000, "弹出更新OurPlay弹框");
                    } else if (message.what == 23
                    || message.what == 13){
                        String appName = bundle.getString("appName");
                        if (!TextUtils.isEmpty(appName)) {
                            StatisticsHelper.getInstance().reportStartGameConditionDialogShow(mAppContext, 3, appName);
                        }
                    } else if (message.what == 10){
                        if(fromShow==1){
                            //OP渠道弹窗曝光
                            BiMainJarUploadHelper.getInstance().uploadDialogShowEvent("启动应用-OP自更新弹框");
                        }
                    }
                }
            });
            //选择框点击的埋点
            mDialog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only update dialogs report the checkbox; button_function records whether the
                    // box was checked or cleared.
                    if(message.what == 10) {
                        BiEventClick biEventCheckBox = new BiEventClick();
                        biEventCheckBox.dialog_name = appVerCode + "版本更新弹窗";
                        biEventCheckBox.button_name = "点击不再提醒";
                        if(isChecked){
                            biEventCheckBox.button_function = "勾选不再提醒";
                        }else {
                            biEventCheckBox.button_function = "取消不再提醒";
                        }
                        BiMainJarUploadHelper.getInstance().uploadClickEvent(biEventCheckBox);
                    }
                }
            });
            if (!mDialog.isShowing()) {
                // Defaults: content and positive are empty and negative is null. A what value with
                // no branch below keeps these defaults.
                String content = "";
                String positive = "";
                String negative = null;
                BiEventDialogShow biEventDialogShow = null;
                if (message.what == 1) {

                    content = ConvertSource.getString(mAppContext, "pre_add_account");
                    negative = null;
                    positive = ConvertSource.getString(mAppContext, "pre_add_account_btn");
                } else if (message.what == 2) {
                    content = ConvertSource.getString(mAppContext, "pre_view_rank");
                    positive = ConvertSource.getString(mAppContext, "dialog_sure");
                    negative = null;
                    setGuideRanking(true);
                    mDialog.setHeight(140);
                    mDialog.setMarginTop(130);
                    mDialog.setMarginSide(45);

                    SpUtils.getInstance(mAppContext, "sp_total_info").putBoolean("guideRankingDialog", true);
                } else if (message.what == 7) {
                    // The preference flag is written before show(), so it is set even if showing
                    // throws below.
                    SpUtils.getInstance(mAppContext, "sp_total_info").putBoolean(".sp.register.toast.dialog", true);
                    content = ConvertSource.getString(mAppContext, "register_dialog_content");
                    negative = ConvertSource.getString(mAppContext, "btn_register_google_account");
                    positive = ConvertSource.getString(mAppContext, "btn_enter_google_play");
                    mDialog.setWrapHeightContent(true);
                } else if(message.what == 10){
                    mDialog.setWrapHeightContent(true);
                    positive = ConvertSource.getString(mActivity, "update_apk_now");
                    negative = ConvertSource.getString(mActivity, "update_apk_nocare");
                    // Update content comes from the Bundle rather than from resources; a missing
                    // "content" key yields null text.
                    content = bundle.getString("content");

                    biEventDialogShow = new BiEventDialogShow();
                    biEventDialogShow.dialog_name = appVerCode + "版本更新弹窗";
                    biEventDialogShow.current_page = "启动页";
                    // appinfo is optional; without it the show event carries no game package
                    // fields.
                    GaltenorAppInfo galtenorAppInfo = (GaltenorAppInfo) bundle.getParcelable("appinfo");
                    if(galtenorAppInfo != null){
                        biEventDialogShow.game_packagename = galtenorAppInfo.appPackageName;
                        GSUtil.addBiItemGameInfo(biEventDialogShow,galtenorAppInfo.appPackageName);
                    }
                } else if (message.what == 12) {
                    positive = ConvertSource.getString(mAppContext, "go_to_close");
                    negative = ConvertSource.getString(mAppContext, "dialog_cancel");
                    content = ConvertSource.getString(mAppContext, "adb_debug_enable");
                } else if (message.what == 23
                        || message.what == 13) {
                    positive = ConvertSource.getString(mAppContext, "dialog_sure");
                    negative = ConvertSource.getString(mAppContext, "dialog_cancel");
                    if(message.what == 23){
                        // what 23 replaces the generic confirm label with install_immediately,
                        // read from the activity's resources.
                        content = ConvertSource.getString(mAppContext, "legal_alert_dialog_ex_fgo_install_to_native");
                        positive = mActivity.getString(R.string.install_immediately);
                    }else{
                        content = ConvertSource.getString(mAppContext, "legal_alert_dialog_ex_install_to_native");
                    }
                } else if (message.what == 19) {
                    positive = ConvertSource.getString(mActivity, "take_now_");
                    negative = ConvertSource.getString(mActivity, "think_about_again_");
                    // The Bundle's "time" value fills the subscription-expiry template.
                    content = TextUtil.getContent(ConvertSource.getString(mActivity, "you_subscribe_expired_soon"), new String[]{bundle.getString("time")});
                }
                // If show() throws, the stack trace is printed, the show event is not uploaded,
                // and the setup below still runs on the unshown dialog.
                try {
                    mDialog.show();
                    if(biEventDialogShow != null){
                        BiMainJarUploadHelper.getInstance().uploadDialogShowEvent(biEventDialogShow);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Type, message, text and buttons are applied after show(), so they act on a
                // dialog that is already displayed.
                mDialog.setType(message.what);
                mDialog.setExtraMessage(message);
                mDialog.setContentText(content);
                mDialog.switchButtonText(true, positive, negative);
                if (message.what == 10){
                    mDialog.setContentScrollable(true);
                    // A missing tag reads as 0. With tag 0, showCheckBox, showNegativeBtn and
                    // setPosDismiss get true and setOnBackDismiss gets false. With tag 1 and
                    // forceUpdateAssistForGame false, all four are reversed.
                    // forceUpdateAssistForGame true keeps setPosDismiss true whatever the tag.
                    int tag = bundle.getInt("tag");
                    boolean forceUpdateAssistForGame = bundle.getBoolean("forceUpdateAssistForGame",false);
                    Log.d(TAG, "showUpdateDialog: " + tag);
                    mDialog.showCheckBox(tag == 0);
                    mDialog.setOnBackDismiss(tag != 0);
                    mDialog.showNegativeBtn(tag == 0);

                    mDialog.setPosDismiss(tag == 0||forceUpdateAssistForGame);
                    // b64 1 adds the 辅包 suffix to the title. Any other value, including a missing
                    // key read as 0, keeps the default title.
                    short b64Flag = bundle.getShort("b64", (short) 0);
                    if (b64Flag == 1) {
                        mDialog.setTitle(ConvertSource.getString(mAppContext, "find_newest")+"(辅包)");
                    }

                    // When this holds, it overrides the title set just above while keeping the
                    // suffix, and swaps only the positive label; negative keeps its update value.
                    if (UpdateAssistanceHelper.needShowAlreadyUpdate(bundle)) { //已是最新版本
                        mDialog.setTitle(mAppContext.getString(R.string.now_is_new_version)+ (b64Flag == 1 ? "(辅包)" : ""));
                        String sure = ConvertData.getString(mActivity, "exit_dialog_yes");
                        mDialog.switchButtonText(true,sure,negative);
                    }
                    // Registered for every update dialog, so setLastVer runs on any dismissal,
                    // including the one in onDestroy.
                    mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            //记录当前展示的版本
                            UpdateAssistanceHelper.setLastVer(mAppContext,bundle);
                        }
                    });
                } else if(message.what == 23){
                    // Runs after switchButtonText, so the negative label set above is followed by
                    // hiding that button for what 23.
                    mDialog.showNegativeBtn(false);
                }
            }
        }
    }

    /**
     * Dismisses a dialog still on screen and clears the references.
     */
    public void onDestroy() {
        // Once mActivity is null, later show() calls on this instance return at the first check,
        // so the instance cannot be reused.
        if (mActivity != null) {
            mActivity = null;
        }
        if (mDialog != null) {
            // Dismissing here also fires an update dialog's dismiss listener, which records the
            // shown version.
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
        }
    }
}
