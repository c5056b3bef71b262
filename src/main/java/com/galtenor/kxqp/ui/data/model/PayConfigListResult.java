/*
 * Gson wrapper around the payConfigList array, with element type T chosen by the caller; toString
 * prints the list.
 */
package com.galtenor.kxqp.ui.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PayConfigListResult<T> {
    @SerializedName(value = "payConfigList")
    public List<T> payConfigList;

    @Override
    public String toString() {
        return "PayConfigListResult{" +
                "payConfigList=" + payConfigList +
                '}';
    }
}
