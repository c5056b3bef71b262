/*
 * Loading, error and container-view operations for a screen's loading UI.
 */
package com.galtenor.kxqp.gs_acc.helper;

import android.view.View;
import android.view.ViewGroup;

public interface LoadingHelper {

    void showLoading(String msg);

    void hideLoading();

    void showError(String msg);

    void setOnErrorClickListener(View.OnClickListener listener);

    void attachTo(ViewGroup container, View v);

    View getView();
}
