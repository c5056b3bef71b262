/*
 * Mutable holder that pairs a long size with a boolean flag.
 */
package com.galtenor.app.util;

public class SizeFlagHolder {
    public long size;
    public boolean flag;

    public SizeFlagHolder(long size, boolean flag) {
        this.size = size;
        this.flag = flag;
    }
}
