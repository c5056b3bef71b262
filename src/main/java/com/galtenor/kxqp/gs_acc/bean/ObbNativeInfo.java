package com.galtenor.kxqp.gs_acc.bean;

import org.json.JSONObject;

/** The newest obb files found on the device for a game: file, md5 and version of main and patch. */
public class ObbNativeInfo {
    /** obb file name -> md5. */
    public JSONObject mJSONObject_obbinfo;
    public String main_file;
    public String main_md5;
    public int main_ver;
    public String patch_file;
    public String patch_md5;
    public int patch_ver;
}
