package com.galtenor.kxqp.gs_acc.bean;

import java.io.Serializable;

/** One obb file (main or patch) of a game: where it is downloaded from, its size and version. */
public class ObbInfo implements Serializable {
    public String url;
    public long size;
    public long versionCode;
}
