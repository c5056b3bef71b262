/*
 * Serializable wrapper for a Gson-parsed "list" array of WhiteNativeInfo entries.
 */
package com.galtenor.kxqp.gs_acc.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class NativeComplianceBean implements Serializable{

    @SerializedName("list")
    public List<WhiteNativeInfo> list;

}
