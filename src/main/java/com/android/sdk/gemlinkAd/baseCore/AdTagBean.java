/*
 * Holds two string labels, tag and ty, and prints both in toString for logging.
 */
package com.android.sdk.gemlinkAd.baseCore;

public final class AdTagBean {
    // 实验组标记
    public String tag;
    // 策略类型
    public String ty;

    @Override
    public final String toString() {
        return "AdTagBean{" +
                "tag='" + tag + '\'' +
                ", ty='" + ty + '\'' +
                '}';
    }
}
