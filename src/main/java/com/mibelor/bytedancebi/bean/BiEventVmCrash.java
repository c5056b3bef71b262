/*
 * VM crash event bean. It adds import kind, VM version, GP address, crash source and playing
 * duration as strings to the inherited fields.
 */
package com.mibelor.bytedancebi.bean;

import com.mibelor.bytedancebi.base.AppBaseInfo;

public class BiEventVmCrash extends AppBaseInfo {

    /**
    * 表示游戏大属性
    */
    public String game_property_type;
    /**
    * 表示导入方式
    */
    public String import_type;
    /**
    * 表示VM进程闪退，属于那种VM版本
    */
    public String vm_version;
    public String gp_IP;
    public String flash_back_source;

    public String playing_duration;

}
