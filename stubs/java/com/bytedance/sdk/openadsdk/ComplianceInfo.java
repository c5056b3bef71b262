// Stand-in for the Pangle (CSJ) ad SDK, com.bytedance.sdk.openadsdk: called members only; it serves a simulated ad.
package com.bytedance.sdk.openadsdk;

public class ComplianceInfo {
    public String getAppName() { return "Demo App"; }

    public String getAppVersion() { return "1.0"; }

    public String getDeveloperName() { return "Demo Developer"; }

    public String getPrivacyUrl() { return "about:blank"; }

    public String getPermissionUrl() { return "about:blank"; }

    public String getFunctionDescUrl() { return "about:blank"; }
}
