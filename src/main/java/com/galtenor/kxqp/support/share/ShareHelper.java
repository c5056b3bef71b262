/*
 * Shows the share dialog and routes the user's choice to a channel: copying the url to the
 * clipboard, QQ, or one of three WeChat targets. Each app channel first checks that its client is
 * installed and shows a toast if it is not. share is the entry point when an image url may need
 * loading. It fetches the bitmap on an IO thread, then returns to the main thread to build the
 * dialog. With no image url it goes straight to shareWithBitmap.
 */
package com.galtenor.kxqp.support.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.android.feedback.impl.util.BitmapUtils;
import com.galtenor.kxqp.support.check.SupportChecker;
import com.galtenor.kxqp.support.share.channel.qq.QqShare;
import com.galtenor.kxqp.support.share.channel.wechat.WechatShare;
import com.galtenor.kxqp.support.share.dialog.ShareDialog;
import com.galtenor.kxqp.thread.ThreadPools;
import com.galtenor.kxqp.util.DevicesUtil;
import com.galtenor.kxqp.util.ToastUtil;
import com.cyreno.rapid.R;
import com.tencent.tauth.Tencent;

import java.lang.ref.WeakReference;

public class ShareHelper {

    /**
     * The bitmap may be null. Only the WeChat calls receive it; QQ is given imageUrl instead.
     */
    public static void shareWithBitmap(Activity activity, String url, String title, String imageUrl,
                                       Bitmap bitmap, String summary) {
        // Every channel needs the url, so a null activity or an empty url opens no dialog at all.
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        ShareDialog dialog = new ShareDialog(activity);

        dialog.setListener(new ShareDialog.OnShareListener() {
            @Override
            public void onShare(int shareTypeId, String packageName) {
                // Dismissing first clears the dialog's context and view fields and cancels it,
                // before the chosen channel runs.
                if (dialog != null) {
                    dialog.dismiss();
                }
                switch (shareTypeId) {
                    case ShareDialog.ShareTypeId.COPY:
                        DevicesUtil.copyToClipboard(activity, url);
                        break;
                    case ShareDialog.ShareTypeId.QQ:
                        // A false result from Tencent.b shows the QQ-not-installed toast. The
                        // final 0 selects QqShare's branch that sends imageUrl as a single string.
                        if (Tencent.b(activity)) {
                            QqShare.shareToQq(activity, title, summary, url, imageUrl, 0);
                        } else {
                            ToastUtil.showToast(activity, R.string.share_sdk_not_install_qq);
                        }
                        break;
                    // The three WeChat cases differ only in the last argument: 1 for FRIEND_SPACE,
                    // 2 for WECHAT_COLLECT and 0 for WECHAT_FRIEND.
                    case ShareDialog.ShareTypeId.FRIEND_SPACE:
                        if (SupportChecker.isWechatInstalled(activity)) {
                            WechatShare.shareToWechat(activity, url, title, bitmap, summary, 1);
                        } else {
                            ToastUtil.showToast(activity, R.string.share_sdk_not_install_wechat);
                        }
                        break;
                    case ShareDialog.ShareTypeId.WECHAT_COLLECT:
                        if (SupportChecker.isWechatInstalled(activity)) {
                            WechatShare.shareToWechat(activity, url, title, bitmap, summary, 2);
                        } else {
                            ToastUtil.showToast(activity, R.string.share_sdk_not_install_wechat);
                        }
                        break;
                    case ShareDialog.ShareTypeId.WECHAT_FRIEND:
                        if (SupportChecker.isWechatInstalled(activity)) {
                            WechatShare.shareToWechat(activity, url, title, bitmap, summary, 0);
                        } else {
                            ToastUtil.showToast(activity, R.string.share_sdk_not_install_wechat);
                        }
                        break;
                }
            }
        });
        dialog.show();
    }

    public static void share(Activity activity, String url, String title, String imageUrl, String summary) {
        // With no image url, the dialog opens at once with a null bitmap.
        if (TextUtils.isEmpty(imageUrl)) {
            shareWithBitmap(activity, url, title, imageUrl, null, summary);
        } else {
            // Held weakly so the pending download does not keep the activity reachable. The
            // main-thread step drops the share if the activity is gone or finishing.
            final WeakReference<Activity> activityRef = new WeakReference<Activity>(activity);
            ThreadPools.runIo(new Runnable() {
                @Override
                public void run() {
                    // Runs on the IO pool so the network fetch stays off the main thread.
                    // shareWithBitmap is then posted back to the main thread because it creates
                    // and shows a Dialog.
                    Bitmap bitmap = BitmapUtils.downloadBitmap(imageUrl);
                    ThreadPools.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            Activity target = activityRef.get();
                            if (target == null || target.isFinishing()) {
                                return;
                            }
                            shareWithBitmap(target, url, title, imageUrl, bitmap, summary);
                        }
                    });
                }
            });
        }
    }
}
