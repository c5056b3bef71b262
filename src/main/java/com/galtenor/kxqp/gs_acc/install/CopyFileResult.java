/*
 * Holds a temporary directory together with the package info that goes with it; both fields stay
 * null until their setters are called.
 */
package com.galtenor.kxqp.gs_acc.install;

import android.content.pm.PackageInfo;

import java.io.File;

public class CopyFileResult {
    private File tmpDir;
    private PackageInfo packageInfo;

    public File getTmpDir() {
        return tmpDir;
    }

    public void setTmpDir(File tmpDir) {
        this.tmpDir = tmpDir;
    }

    public PackageInfo getPackageInfo() {
        return packageInfo;
    }

    public void setPackageInfo(PackageInfo packageInfo) {
        this.packageInfo = packageInfo;
    }
}
