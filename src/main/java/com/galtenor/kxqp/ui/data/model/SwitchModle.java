/*
 * ViewModel keeping two Boolean LiveData, a switch and a download-or-update flag, across
 * configuration changes; each has no value, so getValue returns null, until set.
 */
package com.galtenor.kxqp.ui.data.model;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * 状态管理 切换
 */
public class SwitchModle extends ViewModel {
    private MutableLiveData<Boolean> mSwitch = new MutableLiveData<>();

    private MutableLiveData<Boolean> existDownloadOrUpdate = new MutableLiveData<>();

    public MutableLiveData<Boolean> getSwitch(){
        return mSwitch;
    }

    public MutableLiveData<Boolean> getExistDownloadOrUpdate(){
        return existDownloadOrUpdate;
    }

}
