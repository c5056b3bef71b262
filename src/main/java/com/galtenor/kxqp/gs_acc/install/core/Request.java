/*
 * Mutable bundle of one install's parameters, passed by reference through every link of the chain.
 * Requests are made with Builder, and apkPath and flag also have setters so interceptors can
 * change them in place for the links after them. newBuilder starts a Builder from an existing
 * Request's values.
 */
package com.galtenor.kxqp.gs_acc.install.core;

import android.content.Context;

public class Request {

    private Context context;
    private String apkPath;
    private int uid;
    private String packageName;
    /**
     * Bit set read and changed by interceptors. The params interceptors set bits 1, 16, 31 and, in
     * NewParamsInterceptor, 23. InstallPackageInterceptor reads bits 18 and 31, and
     * PackagePluginInterceptor reads bit 20.
     */
    private int flag;
    private int position;
    /**
     * Picks the install target in InstallPackageInterceptor (apk path when true, package name when
     * false), and when false the params interceptors set flag bit 31.
     */
    private boolean standby;
    private boolean installWChat;
    /**
     * When non-empty, NewParamsInterceptor copies it into apkPath.
     */
    private String apkParentPath;
    private int installForm;

    /**
     * Copies each field once, so later changes to the Builder do not reach a Request already
     * built.
     */
    public Request(Builder builder) {
        this.context = builder.context;
        this.apkPath = builder.apkPath;
        this.uid = builder.uid;
        this.packageName = builder.packageName;
        this.flag = builder.flag;
        this.position = builder.position;
        this.standby = builder.standby;
        this.installWChat = builder.installWChat;
        this.apkParentPath = builder.apkParentPath;
        this.installForm = builder.installForm;
    }

    public Context context() {
        return context;
    }

    public String apkPath() {
        return apkPath;
    }

    /**
     * The change is seen by every later interceptor because they share this object.
     */
    public void setApkPath(String apkPath){
        this.apkPath = apkPath;
    }

    public int uid() {
        return uid;
    }

    public String packageName() {
        return packageName;
    }

    public int flag() {
        return flag;
    }

    /**
     * Replaces the whole bit set, so callers OR new bits into the current flag first, as the
     * params interceptors do.
     */
    public void setFlag(int flag){
        this.flag = flag;
    }

    public int position() {
        return position;
    }

    public boolean standby() {
        return standby;
    }

    public boolean installWChat() {
        return installWChat;
    }

    public String apkParentPath() {
        return apkParentPath;
    }

    public int installForm() {
        return installForm;
    }

    /**
     * Each field is copied into the new Builder, so building from it leaves this Request
     * untouched; the Context reference itself is shared.
     */
    public Builder newBuilder() {
        return new Builder(this);
    }

    @Override
    public String toString() {
        return "Request{"
                + "context="
                + context
                + ", apkPath='" + apkPath + '\''
                + ", uid="
                + uid
                + ", packageName='" + packageName + '\''
                + ", flag="
                + flag
                + ", position="
                + position
                + ", standby="
                + standby
                + ", installWChat="
                + installWChat
                + ", apkParentPath='" + apkParentPath + '\''
                + '}';
    }

    /**
     * Fields that are never set keep the Java defaults: null, 0 or false.
     */
    public static final class Builder {

        private Context context;
        private String apkPath;
        private int uid;
        private String packageName;
        private int flag;
        private int position;
        private boolean standby;
        private boolean installWChat;
        private String apkParentPath;
        private int installForm;

        public Builder() {
        }

        public Builder(Request request) {
            this.context = request.context;
            this.apkPath = request.apkPath;
            this.uid = request.uid;
            this.packageName = request.packageName;
            this.flag = request.flag;
            this.position = request.position;
            this.standby = request.standby;
            this.installWChat = request.installWChat;
            this.apkParentPath = request.apkParentPath;
            this.installForm = request.installForm;
        }

        public Builder apkPath(String apkPath) {
            this.apkPath = apkPath;
            return this;
        }

        public Builder uid(int uid) {
            this.uid = uid;
            return this;
        }

        public Builder packageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder flag(int flag) {
            this.flag = flag;
            return this;
        }

        public Builder position(int position) {
            this.position = position;
            return this;
        }

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder standby(boolean standby) {
            this.standby = standby;
            return this;
        }

        public Builder installWChat(boolean isWChat) {
            this.installWChat = isWChat;
            return this;
        }

        public Builder apkParentPath(String apkParentPath) {
            this.apkParentPath = apkParentPath;
            return this;
        }

        public Builder installForm(int installForm) {
            this.installForm = installForm;
            return this;
        }

        /**
         * Each call returns a new Request, so one Builder can produce several independent
         * requests.
         */
        public Request build() {
            return new Request(this);
        }
    }

}
