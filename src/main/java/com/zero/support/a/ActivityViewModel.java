package com.zero.support.a;

import android.app.Activity;

import androidx.lifecycle.ViewModel;

/**
 * A view model that works for one activity, which attaches itself.
 */
public class ActivityViewModel extends ViewModel {
    private Activity activity;

    public void attach(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public Activity requireActivity() {
        if (activity == null) throw new IllegalStateException("no activity attached");
        return activity;
    }
}
