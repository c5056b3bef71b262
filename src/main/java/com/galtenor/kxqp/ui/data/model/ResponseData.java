/*
 * Generic reply envelope; data is filled from the key data or regin.
 */
package com.galtenor.kxqp.ui.data.model;

import com.google.gson.annotations.SerializedName;

public class ResponseData<T> {
    public int code;
    public String msg;

    @SerializedName(value = "data",alternate = "regin")
    public T data;
}
