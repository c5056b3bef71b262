/*
 * Holds the host app's SDK settings: channels, domains, storage, debug, BI and multi-process
 * flags, privacy config, custom user id and extra request params. Instances are normally made
 * through Builder, whose build passes the builder to the copying constructor. All fields except
 * debug are public and mutable after construction. getCustomUserId resolves the user id lazily,
 * falling back to the Android ID and caching it.
 */
package com.android.sdk.gemlinkAd.baseCore.api;

import android.text.TextUtils;

import com.android.sdk.gemlinkAd.baseCore.api.privacy.PrivacyConfig;
import com.android.sdk.gemlinkAd.baseCore.api.storage.IStorage;
import com.android.sdk.gemlinkAd.baseCore.core.api.AdSdkImpl;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.util.PhoneInfo;

import java.util.Map;

public class GemLinkAdConfig {

    public String getMainChannel() {
        return mainChannel;
    }

    public String getSubChannel() {
        return subChannel;
    }

    public String getSdkDomain() {
        return sdkDomain;
    }

    public String getStatisDomain() {
        return statisDomain;
    }

    /**
     * Null until set, either by the builder or by the Android ID fallback in getCustomUserId.
     */
    public String customUserId;
    public IStorage getStorage() {
        return storage;
    }

    public PrivacyConfig getPrivacyConfig() {
        return privacyConfig;
    }

    public PrivacyConfig privacyConfig;

    public Boolean getBiNeedInit() {
        return biNeedInit;
    }

    /**
     * Lookup order: first an explicit non-empty id. Next, the Android ID read through the
     * AdSdkImpl singleton's application context, which is cached in customUserId so later calls
     * skip the lookup. If both are empty, the current field value is returned as is.
     */
    public String getCustomUserId() {
        if (!TextUtils.isEmpty(customUserId)) {
            return customUserId;
        }
        String androidId = PhoneInfo
                .getAndroidId(AdSdkImpl.getInstance().getApplicationContext());
        if (!TextUtils.isEmpty(androidId)) {
            customUserId = androidId;
            return customUserId;
        }
        // Reached only when both sources are empty, so the result here is null or an empty string.
        return customUserId;
    }

    public Boolean getDebug() {
        return debug;
    }

    public Boolean getSupportMultiProcess() {
        return supportMultiProcess;
    }

    public String mainChannel = "";
    public String subChannel = "";
    public String sdkDomain = "";
    public String statisDomain = "";
    public IStorage storage = null;
    /**
     * The only field fixed after construction. It is false from the no-argument constructor, and
     * otherwise it takes whatever Boolean the builder held.
     */
    public final Boolean debug;
    public Boolean biNeedInit = true;
    public Boolean supportMultiProcess = false;

    public Map<String, String> getExtraParams() {
        return extraParams;
    }

    public Map<String, String> extraParams = null;

    /**
     * Only debug is set here. privacyConfig, customUserId and extraParams stay null, and the other
     * fields keep their initializer defaults. So unlike builder-made configs, privacyConfig is
     * null.
     */
    public GemLinkAdConfig() {
        this.debug = false;
    }

    /**
     * Field values are copied by assignment, so storage, privacyConfig and the extraParams map are
     * the same objects the builder holds. Later edits to that map show through in this config.
     */
    public GemLinkAdConfig(Builder build) {
        this.mainChannel = build.mainChannel;
        this.subChannel = build.subChannel;
        this.sdkDomain = build.sdkDomain;
        this.statisDomain = build.statisDomain;
        this.storage = build.storage;
        this.biNeedInit = build.biNeedInit;
        this.debug = build.debug;
        this.supportMultiProcess = build.supportMultiProcess;
        this.privacyConfig = build.privacyConfig;
        this.customUserId = build.customUserId;
        this.extraParams = build.extraParams;
    }


    public static Builder newBuilder(){
        return new Builder();
    }

    
    public static class Builder{

        public String mainChannel = "";
        public String subChannel = "";
        public String sdkDomain = "";
        public String statisDomain = "";
        public String customUserId;
        public IStorage storage = null;
        public Boolean debug = false;
        public Boolean biNeedInit = true;
        public Boolean supportMultiProcess = false;

        public Map<String, String> extraParams = null;

        /**
         * Builder-made configs get a non-null privacy config by default: an anonymous subclass
         * that overrides nothing. The privacyConfig setter also rejects null.
         */
        public PrivacyConfig privacyConfig = new PrivacyConfig() {
        };

        public Builder() {
        }

        /**
         * Each call makes a new config from the builder's current fields, so one builder can
         * produce several configs.
         */
        public GemLinkAdConfig build(){
            return new GemLinkAdConfig(this);
        }

        public Builder setSdkDomain(String sdkDomain) {
            this.sdkDomain = sdkDomain;
            return this;
        }

        public Builder setStatisDomain(String statisDomain) {
            this.statisDomain = statisDomain;
            return this;
        }

        /**
         * Boolean is boxed, so a null passed here is stored as null and carried into the config.
         */
        public Builder setBiNeedInit(Boolean biNeedInit) {
            this.biNeedInit = biNeedInit;
            return this;
        }
        /**
         * 设置调试模式标志
         * @param debug true表示开启调试模式，false表示正常运行模式
         */
        public Builder debug(Boolean debug) {
            this.debug = debug;
            return this;
        }

        /**
         * 开启多进程支持
         * @param supportMultiProcess true表示开启多进程支持，false表示不开启多进程支持
         */
        public Builder supportMultiProcess(Boolean supportMultiProcess) {
            this.supportMultiProcess = supportMultiProcess;
            return this;
        }

        public Builder mainChannel(String mainChannel) {
            this.mainChannel = mainChannel;
            return this;
        }

        public Builder subChannel(String subChannel) {
            this.subChannel = subChannel;
            return this;
        }

        public Builder setCustomUserId(String customUserId) {
            this.customUserId = customUserId;
            return this;
        }

        public Builder storage(IStorage storage) {
            this.storage = storage;
            return this;
        }

        /**
         * 设置隐私配置
         * @param privacyConfig 隐私配置实例
         * @return Builder实例
         */
        public Builder privacyConfig(PrivacyConfig privacyConfig) {
            if (privacyConfig == null) {
                throw new IllegalArgumentException("PrivacyConfig cannot be null");
            }
            this.privacyConfig = privacyConfig;
            return this;
        }

        /**
         * 设置额外的请求参数
         */
        public Builder setExtraParams(Map<String, String> extraParams) {
            // The map is kept by reference, and null is allowed. Null is also the default.
            this.extraParams = extraParams;
            return this;
        }
    }


}
