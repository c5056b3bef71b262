/*
 * Download event that adds start, success, error and situation strings, plus download and install
 * durations as longs, to the shared app fields.
 */
package com.cyreno.bytedancebi.bean;

import com.cyreno.bytedancebi.base.AppBaseInfo;

public class BiEventAppDownload extends AppBaseInfo {
    public String is_start;//是否开始
    public String is_succeed;//是否成功
    public String wrong_type;//问题的类型
    public String current_situation;//当前的情况
    public long duration;//下载时长
    /**
     * Starts as "未知" until a caller assigns a file type.
     */
    public String file_type = "未知";//文件类型
    public long game_install_duration;//游戏安装时长
    public String originating_app_name;//来源应用名
    public String dialog_name;//弹窗名称
    public String game_type;
    public String is_update;//是否是更新
}
