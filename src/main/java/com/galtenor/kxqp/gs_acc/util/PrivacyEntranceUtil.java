/*
 * Holds a lookup table of dialog names and an image-saving helper. The static map pairs each
 * dialog name with a second label, and DialogInfo is a plain holder for the fields that describe
 * one dialog and its button. saveImageToGallery writes a bitmap into the device's shared image
 * collection.
 */
package com.galtenor.kxqp.gs_acc.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.galtenor.kxqp.gs.thpool.ThreadPool;

import java.util.HashMap;

public class PrivacyEntranceUtil {
    private static final String TAG = "PrivacyEntranceUtil";
    /**
     * Filled once in the static block below and never changed there. Each key is a dialog name and
     * each value is the label paired with it.
     */
    static HashMap<String,String> dialogName;
    static {
        dialogName = new HashMap<>();
        dialogName.put("启动栏私域弹窗","启动栏未安装微信");
        dialogName.put("游戏商城私域弹窗","游戏商城未安装微信");
        dialogName.put("我的页面私域弹窗","我的页面未安装微信");
        dialogName.put("VIP购买后私域小程序弹窗","VIP购买后未安装微信");
        dialogName.put("引导私域弹窗","预约未安装微信");
        dialogName.put("新注册用户专属福利弹窗","新注册送VIP未安装微信");
        dialogName.put("详情页私域弹窗","微信交流群未安装微信");
        dialogName.put("下载按钮点击引导私域弹窗","下载导流未安装微信");
    }

    public static class DialogInfo {
        public String dialog_name;
        public String button_name;
        public String button_function;
        public String current_page;
        public String page_type;

        public String gameId;
        public String pkg_name;
    }

    public static void saveImageToGallery(Context context, final Bitmap bitmap) {
        // The insert runs inside a Runnable given to ThreadPool.io. Any exception is only printed,
        // so the caller gets neither the saved location nor a failure signal.
        ThreadPool.io(new Runnable() {
            @Override
            public void run() {
                try {
                    MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
