/*
 * Parameter object for a proxy switch carrying package, ACL path, area and region beans, local
 * port, download area, two kill flags, a temporary VIP flag and the Android Context. Values are
 * set through the nested Builder and read back through accessors; the request has no setters, so a
 * changed request is made by calling newBuilder(), adjusting fields and calling build() again.
 */
package com.galtenor.kxqp.gs_acc.bean;

import android.content.Context;

public class SwitchProxyRequest {
    /**
     * Holds whatever Context the caller passed to the builder for as long as the request lives.
     */
    private Context context;
    private boolean killGoogleAffinity;
    private boolean killOnlyGp;
    private String pkg;
    private String aclPath;
    private LoginAreaBean dAreaBean;
    private ReginBean reginBean;
    private String localPort;
    private DownloadAreaBean mDownloadAreaBean;
    private boolean tempUseVip;

    /**
     * Package-private, so outside this package requests come only from Builder.build(); it copies
     * each builder field, so later builder changes do not reach this request.
     */
    SwitchProxyRequest(Builder builder) {
        this.context = builder.context;
        this.pkg = builder.pkg;
        this.aclPath = builder.aclPath;
        this.dAreaBean = builder.dAreaBean;
        this.killGoogleAffinity = builder.killGoogleAffinity;
        this.killOnlyGp = builder.killOnlyGp;
        this.reginBean = builder.reginBean;
        this.localPort = builder.localPort;
        this.mDownloadAreaBean = builder.mDownloadAreaBean;
        this.tempUseVip = builder.tempUseVip;
    }

    /**
     * Starts a builder preloaded with every field of this request; bean and Context references are
     * shared, not copied, so changes inside those objects show through both requests.
     */
    public Builder newBuilder() {
        return new Builder(this);
    }

    public Context context() {
        return context;
    }

    public String pkgName() {
        return pkg;
    }

    public String aclPath() {
        return aclPath;
    }

    public boolean killGoogleAffinity() {
        return killGoogleAffinity;
    }

    /**
     * Returns killOnlyGp; the accessor name differs from both the field and the builder's
     * killOnlyGp setter.
     */
    public boolean killGp() {
        return killOnlyGp;
    }

    public ReginBean reginBean() {
        return reginBean;
    }

    public LoginAreaBean dAreaBean() {
        return dAreaBean;
    }

    public String localPort() {
        return localPort;
    }

    public DownloadAreaBean downLoadBean() {
        return mDownloadAreaBean;
    }

    public boolean tempUseVip() {
        return tempUseVip;
    }

    @Override
    public String toString() {
        return "SwitchProxyRequest{" +
                "reginBean=" + reginBean +
                ", context=" + context +
                ", localPort='" + localPort + '\'' +
                ", killGoogleAffinity=" + killGoogleAffinity +
                ", killOnlyGp=" + killOnlyGp +
                ", pkg='" + pkg + '\'' +
                ", aclPath='" + aclPath + '\'' +
                ", dAreaBean=" + dAreaBean +
                ", mDownloadAreaBean=" + mDownloadAreaBean +
                ", tempUseVip=" + tempUseVip +
                '}';
    }

    /**
     * Fields default to null and false; build() does no validation, so any field left unset
     * reaches the request as null or false.
     */
    public static class Builder {
        private Context context;
        private boolean killGoogleAffinity;
        private boolean killOnlyGp;
        private String pkg;
        private String aclPath;
        private LoginAreaBean dAreaBean;
        private ReginBean reginBean;
        private String localPort;
        private DownloadAreaBean mDownloadAreaBean;
        private boolean tempUseVip;

        public Builder() { }

        /**
         * Mirrors the request constructor; a field added to the request must be copied in both
         * places, or newBuilder() will drop it.
         */
        Builder(SwitchProxyRequest request) {
            this.context = request.context;
            this.pkg = request.pkg;
            this.aclPath = request.aclPath;
            this.dAreaBean = request.dAreaBean;
            this.killGoogleAffinity = request.killGoogleAffinity;
            this.killOnlyGp = request.killOnlyGp;
            this.reginBean = request.reginBean;
            this.localPort = request.localPort;
            this.mDownloadAreaBean = request.mDownloadAreaBean;
            this.tempUseVip = request.tempUseVip;
        }

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder pkg(String pkg) {
            this.pkg = pkg;
            return this;
        }

        public Builder aclPath(String path) {
            this.aclPath = path;
            return this;
        }

        public Builder killGoogleAffinity(boolean affinity) {
            this.killGoogleAffinity = affinity;
            return this;
        }

        public Builder killOnlyGp(boolean onlyGp) {
            this.killOnlyGp = onlyGp;
            return this;
        }

        /**
         * Can be called more than once; each call makes a new request from the builder's current
         * values.
         */
        public SwitchProxyRequest build() {
            return new SwitchProxyRequest(this);
        }

        public Builder dAreaBean(LoginAreaBean bean) {
            this.dAreaBean = bean;
            return this;
        }

        public Builder reginBean(ReginBean bean) {
            this.reginBean = bean;
            return this;
        }

        public Builder localPort(String localPort) {
            this.localPort = localPort;
            return this;
        }

        /**
         * Sets the value read back through downLoadBean().
         */
        public Builder downloadBean(DownloadAreaBean bean) {
            this.mDownloadAreaBean = bean;
            return this;
        }

        public Builder tempUseVip(boolean b) {
            tempUseVip = b;
            return this;
        }
    }
}
