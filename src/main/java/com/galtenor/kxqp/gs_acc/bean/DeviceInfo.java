/*
 * Holds a device's brand, device name and model for JSON exchange through Gson. Each
 * @SerializedName repeats the field name, so renaming a field in Java keeps the JSON key
 * unchanged.
 */
package com.galtenor.kxqp.gs_acc.bean;

import com.google.gson.annotations.SerializedName;

public class DeviceInfo {
    //品牌名
    @SerializedName(value = "brand")
    public String brand;
    //设备名
    @SerializedName(value = "device")
    public String device;
    //机型
    @SerializedName(value = "model")
    public String model;

    @Override
    public String toString() {
        return "DeviceInfo{" +
                "brand='" + brand + '\'' +
                ", device='" + device + '\'' +
                ", model='" + model + '\'' +
                '}';
    }
}
