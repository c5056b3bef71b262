package com.galtenor.kxqp.ui.data.model;

import androidx.lifecycle.ae;
import androidx.lifecycle.w;

/**
 * 状态管理 切换
 */
public class SwitchModle extends ae {
    /**
     * Both fields are created once per instance, and the getters always return these same objects,
     * so every caller shares them.
     */
    private w<Boolean> mSwitch = new w<>();

    private w<Boolean> existDownloadOrUpdate = new w<>();

    public w<Boolean> getSwitch(){
        return mSwitch;
    }

    public w<Boolean> getExistDownloadOrUpdate(){
        return existDownloadOrUpdate;
    }

}
