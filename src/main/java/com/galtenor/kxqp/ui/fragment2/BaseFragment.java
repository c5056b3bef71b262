/*
 * Base fragment that fixes the setup order. onAttach stores the host activity and its contexts.
 * onCreateView calls onPreInflate and then inflates getLayoutId. onViewCreated runs initViews
 * before initData. Subclasses can use rootView and the context fields from initViews onward.
 */
package com.galtenor.kxqp.ui.fragment2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public abstract class BaseFragment extends Fragment {
    protected static final String TAG = "com.galtenor.kxqp.ui.c.b.a";
    protected FragmentActivity activity;
    protected Context context;
    protected Context appContext;
    protected View rootView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = getActivity();
        this.context = this.activity;
        // The application context outlives the activity, so it suits work that may run after the
        // screen closes.
        this.appContext = this.activity.getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        onPreInflate();
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    /**
     * Hook that runs just before inflation; it does nothing by default.
     */
    protected void onPreInflate() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are set up first so that initData can fill them.
        initViews();
        initData();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    protected abstract void initViews();

    protected abstract void initData();

    protected abstract int getLayoutId();
}
