/*
 * Treats a download URL as CDN-served when its text contains cdnType=1.
 */
package com.android.app.network.multi.cdn;

import android.text.TextUtils;

public class CdnUrlChecker {
    public static boolean isCdnUrl(String downUrl) {
        return !TextUtils.isEmpty(downUrl) && downUrl.contains("cdnType=1");
    }
}
