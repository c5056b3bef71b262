/*
 * A Runnable that looks up the Phone entry for the activity's device model, then posts a task to
 * the main thread through ThreadPool.mainThread.
 */
package com.galtenor.kxqp.gs_acc.helper;

import androidx.fragment.app.FragmentActivity;

import com.galtenor.kxqp.gs.thpool.ThreadPool;
import com.galtenor.kxqp.ui.permission_setting.background_resident.phone.Phone;
import com.galtenor.kxqp.ui.permission_setting.background_resident.phone.Phone_Model;

class PhoneLookupRunnable implements Runnable {
    /**
     * Holds a strong reference to the activity until run finishes.
     */
    final FragmentActivity activity;

    PhoneLookupRunnable(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Phone.getPhoneByModel(Phone_Model.getModel(activity));
        ThreadPool.mainThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
}
