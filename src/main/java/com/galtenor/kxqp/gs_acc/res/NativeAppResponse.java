/*
 * Wraps the app list that Gson reads from the "applist" key; getList returns that list as stored,
 * which is null when the key is absent.
 */
package com.galtenor.kxqp.gs_acc.res;

import com.galtenor.kxqp.gs_acc.bean.NativeAppInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NativeAppResponse {
    @SerializedName("applist")
    private List<NativeAppInfo> list;

    public List<NativeAppInfo> getList() {
        return list;
    }

    public void setList(List<NativeAppInfo> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "NativeAppResponse{" +
                "list=" + list +
                '}';
    }
}
