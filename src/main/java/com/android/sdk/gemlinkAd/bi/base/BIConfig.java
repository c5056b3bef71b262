/*
 * Holds identifying values for the app and device: version code and name, app name, main and sub
 * channel ids, OAID and Android ID. A Builder collects them through chained setters, and build
 * copies each one into a new BIConfig. Fields that are never set stay null, or 0 for the version
 * code. The fields are public, so the getters are not the only way to read or change them.
 */
package com.android.sdk.gemlinkAd.bi.base;

public class BIConfig {

    public int currentApkVer;

    public String currentApkVerN;

    public String appName;

    public String mainChId;

    public String subChId;

    public String oaid;

    public String androidId;

    public static class Builder {

        public int currentApkVer;

        public String currentApkVerN;

        public String appName;

        public String mainChId;

        public String subChId;

        public String oaid;

        public String androidId;

        public Builder setAndroidId(String androidId) {
            this.androidId = androidId;
            return this;
        }

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setCurrentApkVer(int i) {
            this.currentApkVer = i;
            return this;
        }

        public Builder setCurrentApkVerN(String currentApkVerN) {
            this.currentApkVerN = currentApkVerN;
            return this;
        }

        public Builder setMainChId(String mainChId) {
            this.mainChId = mainChId;
            return this;
        }

        public Builder setOaid(String oaid) {
            this.oaid = oaid;
            return this;
        }

        public Builder setSubChId(String subChId) {
            this.subChId = subChId;
            return this;
        }

        /**
         * Each call returns a fresh instance, so the builder can be reused and later setter calls
         * do not change configs already built.
         */
        public BIConfig build() {
            BIConfig bIConfig = new BIConfig();
            bIConfig.currentApkVer = this.currentApkVer;
            bIConfig.currentApkVerN = this.currentApkVerN;
            bIConfig.appName = this.appName;
            bIConfig.mainChId = this.mainChId;
            bIConfig.subChId = this.subChId;
            bIConfig.oaid = this.oaid;
            bIConfig.androidId = this.androidId;
            return bIConfig;
        }
    }

    public String getAndroidId() {
        return this.androidId;
    }

    public String getAppName() {
        return this.appName;
    }

    public int getCurrentApkVer() {
        return this.currentApkVer;
    }

    public String getCurrentApkVerN() {
        return this.currentApkVerN;
    }

    public String getMainChId() {
        return this.mainChId;
    }

    public String getOaid() {
        return this.oaid;
    }

    public String getSubChId() {
        return this.subChId;
    }

    @Override
    public String toString() {
        // The Android ID is printed under the key aid, and the text starts with "{, ". The OAID
        // and Android ID appear in full, so logging this output records those identifiers.
        return "BIConfig{, currentApkVer=" + this.currentApkVer + ", currentApkVerN=" + this.currentApkVerN + ", appName=" + this.appName + ", mainChId=" + this.mainChId + ", subChId=" + this.subChId + ", oaid=" + this.oaid + ", aid=" + this.androidId + "}";
    }
}
