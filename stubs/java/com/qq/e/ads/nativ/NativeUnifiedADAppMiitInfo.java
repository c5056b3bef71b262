// Stand-in for the Tencent GDT ad SDK, com.qq.e: called members only; it serves a simulated ad.
package com.qq.e.ads.nativ;

public class NativeUnifiedADAppMiitInfo {
    public String getAppName() { return "Demo App"; }

    public String getAuthorName() { return "Demo Developer"; }

    public String getVersionName() { return "1.0"; }

    public String getPermissionsUrl() { return "about:blank"; }

    public String getPrivacyAgreement() { return "about:blank"; }

    public String getDescriptionUrl() { return "about:blank"; }
}
