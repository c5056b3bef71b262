/*
 * Holds the state of one delta download: source URL and cookies, expected size, hash and base
 * hash, patch format, gzip flag, target file, resume position and status. It implements
 * Serializable so it can be stored or passed whole.
 */
package com.galtenor.kxqp.gs_acc.bean;

import java.io.Serializable;
import java.util.Arrays;

public class DeltaInfo implements Serializable {

    public String packageName;
    public String url;
    public String cookieString;
    public long size;
    public byte[] hash;
    public boolean gzipped;
    public String filePath;
    /**
     * An instance field rather than a constant. It starts as "DELTA" on every object and can be
     * reassigned.
     */
    public String TYPE = "DELTA";
    public byte[] baseHash;
    public int patchFormat;
    public long current_pos;
    public int download_status;

    @Override
    public String toString() {
        // Arrays.toString prints the hash bytes element by element, and prints "null" when an
        // array is unset.
        return "DeltaInfo{" +
                "packageName='" + packageName + '\'' +
                ", url='" + url + '\'' +
                ", cookieString='" + cookieString + '\'' +
                ", size=" + size +
                ", hash=" + Arrays.toString(hash) +
                ", gzipped=" + gzipped +
                ", filePath='" + filePath + '\'' +
                ", TYPE='" + TYPE + '\'' +
                ", baseHash=" + Arrays.toString(baseHash) +
                ", patchFormat=" + patchFormat +
                ", current_pos=" + current_pos +
                ", download_status=" + download_status +
                '}';
    }
}
