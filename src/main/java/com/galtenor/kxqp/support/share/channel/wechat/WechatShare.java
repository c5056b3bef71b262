/*
 * Gives ShareHelper a WeChat entry point taking a url, title, bitmap, summary and target type.
 * ShareHelper does not read its return value.
 */
package com.galtenor.kxqp.support.share.channel.wechat;

import android.content.Context;
import android.graphics.Bitmap;

public class WechatShare {
    /**
     * 微信分享暂未实现，始终返回true
     */
    public static boolean shareToWechat(final Context context, String url, String title, Bitmap bitmap, String summary,
                                        int type) {
        return true;
    }
}
