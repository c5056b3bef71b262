package com.galtenor.kxqp.ui.fragment.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.galtenor.kxqp.ui.presenter.base.BasePresenter;

/**
 * A page with a layout and a presenter: the view is inflated from getLayoutId, the presenter made
 * by createPresenter, then initView runs. Clicks of views wired with this as listener reach
 * onViewClick; onLazyLoad runs the first time the page is resumed.
 */
public abstract class BaseFragment2 extends Fragment implements View.OnClickListener {
    protected final String TAG = getClass().getSimpleName();
    protected Context context;
    protected View rootView;
    /** True while the page's data is loading. */
    protected boolean isLoading;
    protected BasePresenter mPresenter;
    private boolean lazyLoaded = false;

    protected abstract int getLayoutId();

    protected abstract BasePresenter createPresenter();

    protected void onPrepareView() {
    }

    protected void initView() {
    }

    protected void onLazyLoad() {
    }

    public void onViewClick(View view) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        onPrepareView();
        rootView = inflater.inflate(getLayoutId(), container, false);
        mPresenter = createPresenter();
        initView();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!lazyLoaded) {
            lazyLoaded = true;
            onLazyLoad();
        }
    }

    @Override
    public void onClick(View v) {
        onViewClick(v);
    }
}
