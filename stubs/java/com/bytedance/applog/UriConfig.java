// Stand-in for the AppLog SDK's report address configuration.
package com.bytedance.applog;

public final class UriConfig {
    public final String reportUrl;
    public final String[] extraUrls;

    private UriConfig(String reportUrl, String[] extraUrls) {
        this.reportUrl = reportUrl;
        this.extraUrls = extraUrls;
    }

    public static UriConfig a(String reportUrl, String[] extraUrls) {
        return new UriConfig(reportUrl, extraUrls);
    }
}
