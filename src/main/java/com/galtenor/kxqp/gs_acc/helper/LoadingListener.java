/*
 * Callbacks for refresh and load-more requests.
 */
package com.galtenor.kxqp.gs_acc.helper;

public interface LoadingListener {

    void onRefresh();

    void onLoadMore();
    
}
