/*
 * Download event bean. file_type starts with a fixed placeholder label, durations are longs that
 * read 0 when unset, and the other fields stay null until set.
 */
package com.mibelor.bytedancebi.bean;

import com.mibelor.bytedancebi.base.AppBaseInfo;

public class BiEventAppDownload extends AppBaseInfo {

    public String game_type;
    /**
    * 表示是否升级包
    */
    public String is_update;
    public String file_type = "未知";
    public long duration;
    public String is_succeed;
    public String wrong_type;
    public String dialog_name;
    public String originating_app_name;
    public String current_situation;
    public long game_install_duration;
    public String is_start;


}
