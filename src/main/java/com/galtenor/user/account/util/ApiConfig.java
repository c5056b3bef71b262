/*
 * Holds the service base URLs, set once by the static initializer and again whenever initUrls is
 * called.
 */
package com.galtenor.user.account.util;

/**
 * api配置
 */
public class ApiConfig {

    public static String apiBaseUrl;
    public static String webBaseUrl;
    /** webBaseUrl under the name the dialogs read. */
    public static String WEB_BASE_URL;

    public static String userPhoneKey = "USER_PH004";

    static {
        initUrls();
    }

    public static void initUrls() {
        // Both URLs read the same netacc.server property, so when it is set they end up equal.
        apiBaseUrl = System.getProperty("netacc.server", "https://api.service.example/");
        webBaseUrl = System.getProperty("netacc.server", "https://www.portal.example/");
        WEB_BASE_URL = webBaseUrl;
    }

}
