package com.android.sdk.gemlinkAd.bi.base;

/**
 * A plain holder whose fields are public and can still be changed after build.
 */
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

        public Builder setAndroidId(String str) {
            this.androidId = str;
            return this;
        }

        public Builder setAppName(String str) {
            this.appName = str;
            return this;
        }

        public Builder setCurrentApkVer(int i) {
            this.currentApkVer = i;
            return this;
        }

        public Builder setCurrentApkVerN(String str) {
            this.currentApkVerN = str;
            return this;
        }

        public Builder setMainChId(String str) {
            this.mainChId = str;
            return this;
        }

        public Builder setOaid(String str) {
            this.oaid = str;
            return this;
        }

        public Builder setSubChId(String str) {
            this.subChId = str;
            return this;
        }

        /**
         * Copies the builder's current values. Unset strings stay null and currentApkVer stays 0.
         * Setter calls made afterwards do not touch configs already built.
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
        // The output includes oaid and the Android ID, under the key "aid", so printing it puts
        // device identifiers in the log.
        return "BIConfig{, currentApkVer=" + this.currentApkVer + ", currentApkVerN=" + this.currentApkVerN + ", appName=" + this.appName + ", mainChId=" + this.mainChId + ", subChId=" + this.subChId + ", oaid=" + this.oaid + ", aid=" + this.androidId + "}";
    }
}
