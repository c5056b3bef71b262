/*
 * One blacklist entry: a package name plus two int values, app and st, both 0 by default. pkg has
 * no default and stays null until it is set.
 */
package com.android.sdk.gemlinkAd.baseCore.core.avds.bean;

/**
 * 黑名单项
 */
public class BpkgBean {
    /**
     * 包名
     */
    public String pkg;
    public int app = 0;
    public int st = 0;

    public int getApp() {
        return app;
    }

    public String getPkg() {
        return pkg;
    }

    public int getSt() {
        return st;
    }

    public void setApp(int app) {
        this.app = app;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setSt(int st) {
        this.st = st;
    }

    @Override
    public String toString() {
        return "BpkgBean{" + "pkg='" + pkg + '\'' + ", app=" + app + ", st=" + st + '}';
    }
}
