/*
 * Flat set of String fields for app version, channel, device identifiers and build properties such
 * as brand, model, abi and release; every field starts null.
 */
package com.galtenor.kxqp.ui.data.model;

public class RequestData {
    public String mainver;
    public String chid;
    public String subchid;
    public String uqid;
    // 产品唯一ID
    public String cqid;
    // android id
    public String aid;
    public String pkg;
    public String vn;
    public String vc;
    public String packageName;
    public String api;
    public String release;
    public String brand;
    public String model;
    public String manufacturer;
    public String uid;
    public String product;
    public String compver;
    // app文件安装abi
    public String abi;
    // imsi
    public String imsi;
    public String abtest;
    public String imei;
}
