package com.android.sdk.gemlinkAd.baseCore.core.avds.data;

/**
 * Read-only app disclosure details. The function field on PrivacyInfo is not part of this
 * contract.
 */
public interface IPrivacyInfo {
    /**
     * 获取app名称
     *
     * @return
     */
    String getAppName();

    /**
     * 获取app开发者(或者开发者公司)
     *
     * @return
     */
    String getDeveloper();

    /**
     * app版本
     *
     * @return
     */
    String getVersion();

    /**
     * 隐私权清单url
     *
     * @return
     */
    String getPrivacy();

    /**
     * 权限清单url地址
     *
     * @return
     */
    String getPermission();
}
