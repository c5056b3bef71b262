/*
 * Plain mutable holder for one installed package; only the package name is set when it is built.
 */
package com.galtenor.kxqp.util;

import android.graphics.drawable.Drawable;

public class AppEntry {
    public String packageName;
    public String label;
    public Drawable icon;
    public long installTime;

    public AppEntry(String packageName) {
        this.packageName = packageName;
    }
}
