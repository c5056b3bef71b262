/*
 * Gson model for a download reply: a host2 string, a list of per-package download entries and one
 * device description block. Each @SerializedName fixes the JSON key. Renaming a Java field
 * therefore leaves parsing intact, but changing an annotation value stops that field from being
 * read from server data.
 */
package com.galtenor.kxqp.gs_acc.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GoogleAppDownloadInfo {
    @SerializedName(value = "host2")
    public String host2;
    /**
     * Null when the reply has no "list" key; Gson does not supply an empty list.
     */
    @SerializedName(value = "list")
    public List<DownloadInfo> list;
    @SerializedName(value = "virtual_info")
    public VirtualInfoData virtualInfo;

    @Override
    public String toString() {
        return "GoogleAppDownloadInfo{" +
                "host2='" + host2 + '\'' +
                ", virtualInfo=" + virtualInfo +
                ", list=" + list +
                '}';
    }

    /**
     * Maps the four snake_case virtual_* keys onto camelCase fields; an absent block leaves
     * virtualInfo null.
     */
    public static class VirtualInfoData {
        @SerializedName(value = "virtual_brand")
        public String virtualBrand;
        @SerializedName(value = "virtual_device")
        public String virtualDevice;
        @SerializedName(value = "virtual_model")
        public String virtualModel;
        @SerializedName(value = "virtual_name")
        public String virtualName;

        @Override
        public String toString() {
            return "VirtualInfoData{" +
                    "virtualBrand='" + virtualBrand + '\'' +
                    ", virtualDevice='" + virtualDevice + '\'' +
                    ", virtualModel='" + virtualModel + '\'' +
                    ", virtualName='" + virtualName + '\'' +
                    '}';
        }
    }

    /**
     * Keys differ from field names in two places: "packageName" fills pkgName and "sdkVersion"
     * fills apkVersion.
     */
    public static class DownloadInfo {
        @SerializedName(value = "packageName")
        public String pkgName;
        /**
         * size, versionCode and isMulti are boxed Integers, so a missing key leaves null, and
         * unboxing it into an int throws NullPointerException.
         */
        @SerializedName(value = "size")
        public Integer size;
        @SerializedName(value = "url")
        public String url;
        @SerializedName(value = "md5")
        public String md5;
        @SerializedName(value = "versionName")
        public String versionName;
        @SerializedName(value = "versionCode")
        public Integer versionCode;
        @SerializedName(value = "sdkVersion")
        public String apkVersion;
        @SerializedName(value = "brand")
        public String brand;
        @SerializedName(value = "cpu")
        public String cpu;
        @SerializedName(value = "host")
        public String host;
        @SerializedName(value = "isMulti")
        public Integer isMulti;

        /**
         * Prints every field except isMulti.
         */
        @Override
        public String toString() {
            return "DownloadInfo{" +
                    "pkgName='" + pkgName + '\'' +
                    ", size=" + size +
                    ", url='" + url + '\'' +
                    ", md5='" + md5 + '\'' +
                    ", versionName='" + versionName + '\'' +
                    ", versionCode=" + versionCode +
                    ", apkVersion='" + apkVersion + '\'' +
                    ", brand='" + brand + '\'' +
                    ", cpu='" + cpu + '\'' +
                    ", host='" + host + '\'' +
                    '}';
        }
    }
}
