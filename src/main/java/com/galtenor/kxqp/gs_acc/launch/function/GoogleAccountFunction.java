/*
 * Decides whether a launch request may go on when GSUtil.isLoginGoogle() reports no signed-in
 * account. For the two store packages com.android.vending and com.google.android.play.games, it
 * schedules the sign-in guide dialog and completes the observer. For other apps whose AppExtraBean
 * says they depend on the account, it schedules a second dialog and returns without emitting
 * anything. It skips that branch when the reminder preference is off or the request already
 * carries the need-Google flag. showGuideLoginGoogle builds the guide dialog, attaches the package
 * name in a Bundle, shows it and reports an analytics click event.
 */
package com.galtenor.kxqp.gs_acc.launch.function;

import io.reactivex.Observer;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.galtenor.kxqp.gs.interceptor.ThreadSwitchInterceptor;
import com.galtenor.kxqp.gs.thpool.ThreadPool;
import com.galtenor.kxqp.gs_acc.AppRepository;
import com.galtenor.kxqp.gs_acc.bean.AppExtraBean;
import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;
import com.galtenor.kxqp.gs_acc.dialog.BaseDialog;
import com.galtenor.kxqp.gs_acc.dialog.CustomGameDialog;
import com.galtenor.kxqp.gs_acc.helper.BiMainJarUploadHelper;
import com.galtenor.kxqp.gs_acc.launch.interceptor.Interceptor;
import com.galtenor.kxqp.gs_acc.util.ConvertSource;
import com.galtenor.kxqp.gs_acc.util.GSUtil;
import com.galtenor.kxqp.gs_acc.util.SpUtils;
import com.galtenor.kxqp.trace.TraceMethod;

public class GoogleAccountFunction extends ThreadSwitchInterceptor {

    private static final String TAG = "GoogleAccountFunction";

    public static final String ARK_APP = "com.studiowildcard.wardrumstudios.ark";

    /** 风格一 */
    private static final int DIALOG_STYLE_1 = 1;
    /** 风格二 */
    private static final int DIALOG_STYLE_2 = 2;

    /**
     * Each call has one outcome: complete the observer, pass the request on with onNext, or return
     * without touching the emitter.
     */
    @TraceMethod
    @Override
    public void onApply(Observer<? super Interceptor.Request> emitter, Interceptor.Request request) {
        Log.d(TAG, String.format("GoogleAccountInterceptor/intercept:thread(%s) request(%s)", Thread.currentThread().getName(), request));
        // With a null appInfo neither check runs and the request goes straight to onNext; a null
        // appExtra likewise skips the dependency check.
        GaltenorAppInfo appInfo = request.appInfo();
        AppExtraBean appExtra = request.appExtra();
        if (appInfo != null) {
            // TextUtils.equals is null-safe, so a null package name matches neither store package
            // and falls into the dependency branch.
            if (TextUtils.equals(appInfo.getAppPackageName(), "com.android.vending")
                    || TextUtils.equals(appInfo.getAppPackageName(), "com.google.android.play.games")) {
                // The sign-in state is read on the calling thread; only the dialog itself is
                // handed to ThreadPool.mainThread.
                if (!GSUtil.isLoginGoogle()) {
                    ThreadPool.mainThread(new Runnable() {
                        @Override
                        public void run() {
                            // The literal 1 becomes the from argument and is stored in the
                            // dialog's Bundle under key_from_show.
                            GoogleAccountFunction.showGuideLoginGoogle(request.context(), appInfo.getAppPackageName(), 1);
                        }
                    });
                    //不继续启动游戏
                    emitter.onComplete();
                    return;
                }
            } else {
                //一般的游戏未登录谷歌账号的情况下，弹出需要谷歌账号登录框，再决定是否继续启动游戏。
                if (appExtra != null &&
                        appExtra.isDependGoogleAccount() && !request.isShowNeedGoogleDialog()) {
                    // The preference defaults to true, so if sp_need_google_reminder was never
                    // written the reminder is on. Both this and the sign-in check must hold,
                    // otherwise control falls through to onNext.
                    if (SpUtils.getInstance(request.context(), "sp_total_info").getBoolean("sp_need_google_reminder", true) &&
                            !GSUtil.isLoginGoogle()) {
                        // The flag is set on a copy built through newBuilder, leaving the incoming
                        // request unchanged. Any request carrying the flag skips this whole branch
                        // on a later pass through onApply.
                        Interceptor.Request finalRequest = request.newBuilder().isShowNeedGoogleDialog(true).build();
                        ThreadPool.mainThread(new Runnable() {
                            @Override
                            public void run() {
                                showGoogleAccountDialog(finalRequest.context(), finalRequest.appInfo(), null);
                            }
                        });
                        // Returns without calling onNext or onComplete, so the launch goes no further
                        // from this step.
                        return;
                    }
                }
            }
        }
        // Reached when appInfo is null, when a store package is already signed in, or when a
        // dependent app is signed in, has the reminder off or already has the flag set.
        emitter.onNext(request);
    }
    /**
     * 弹出窗口
     */
    public static boolean showGuideLoginGoogle(Activity activity, String gameLib, int from) {
        // Returns false without building a dialog. Once show() is attempted the result is true,
        // even if show() threw BadTokenException.
        if (activity == null || TextUtils.isEmpty(gameLib)) {
            return false;
        }

        // The style, and the strings below, are looked up by resource name through ConvertSource
        // rather than by generated ids.
        int styleId = ConvertSource.getStyleId(activity, "theme_dialog_no_title2");
        CustomGameDialog dialog = new CustomGameDialog(activity, styleId);
        dialog.setClickTypeCallBack(new BaseDialog.ClickTypeCallBack() {
            @Override
            public void positiveClick(int type, Message msg, int position) {
                if(type == 22) {
                    Bundle bundle = (Bundle) msg.obj;
                    String gameLib = bundle.getString("gameLib");
                }
            }

            @Override
            public void negativeClick(int type, Message msg, int position) {
                Bundle bundle = (Bundle) msg.obj;
                String gameLib = bundle.getString("gameLib");
            }
        });
        // A finishing Activity returns false before any Bundle or text is prepared.
        if (activity.isFinishing()) {
            return false;
        }
        if (dialog.isShowing()) {
            //已显示
            return false;
        }
        // The value 22 is used both for message.what and for setType, and it is the type that
        // positiveClick tests for.
        Bundle bundle = new Bundle();
        bundle.putString("gameLib", gameLib);
        bundle.putInt("key_from_show", from);
        Message message = new Message();
        message.what = 22;
        message.obj = bundle;
        dialog.setExtraMessage(message);
        dialog.setType(22);

        String title = ConvertSource.getString(activity, "title");
        String content_yes = ConvertSource.getString(activity, "guide_gp_login_login_btn");
        String content = ConvertSource.getString(activity, "guide_gp_login_text");
        String content_no = ConvertSource.getString(activity, "cancel");

        try {
            // The analytics upload sits after show() inside the try, so it is sent only when
            // show() did not throw.
            dialog.show();
            dialog.setTitle(title);
            dialog.setContentText(content);
            dialog.switchButtonText(true, content_yes, content_no);
            dialog.setNegativeButtonTextColor(Color.GRAY);
            // The app record is looked up again by package name from AppRepository and passed
            // along with the four labels to uploadClickEvent.
            GaltenorAppInfo app = AppRepository.getInstance(activity).getApp(gameLib);
            String showText = "启动游戏时_引导登录谷歌账号弹窗";
            String elementShow = "弹框页";
            String elementName = "启动游戏时_引导登录谷歌账号弹窗_登录谷歌账号按钮";
            String jumpTab = "进入谷歌账号登录页";
            BiMainJarUploadHelper.getInstance().uploadClickEvent(null, null, showText, elementShow,
                    elementName, jumpTab, app);
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
        return true;
    }

    private void showGoogleAccountDialog(Activity context, GaltenorAppInfo appInfo, DialogInterface.OnCancelListener cancelListener) {
        //如果context为空或者它已经被销毁，则不弹框
        if(context == null || context.isFinishing()){
            return;
        }

    }

}
