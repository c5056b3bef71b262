/*
 * Search result entry filled by Gson; JSON keys ver and version map to versionCode and
 * versionName, which stay strings, as does size.
 */
package com.galtenor.kxqp.ui.data.model;

import com.google.gson.annotations.SerializedName;

public class SearchInfo {
    public String icon;
    public String name;
    public String company;
    @SerializedName(value = "ver")
    public String versionCode;
    @SerializedName(value = "version")
    public String versionName;
    public String size;
    public String detail;
    public String price;
    public String title;
    public int online;
    public float star;
}
