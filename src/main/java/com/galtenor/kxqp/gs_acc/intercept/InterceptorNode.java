/*
 * Runs a list of interceptors in list order, one node per position. Each accept wraps the data in
 * a node for the next index, and the current interceptor decides whether to call accept on it
 * again.
 */
package com.galtenor.kxqp.gs_acc.intercept;

import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;

import java.util.List;

/**
 * Desc : 拦截器节点类，先进先执行
 */
public final class InterceptorNode implements Interceptor.Node<GaltenorAppInfo> {
    private static final String TAG = "InterceptorNode";
    private GaltenorAppInfo mData;
    private int mIndex;
    private final List<Interceptor> interceptors;

    public InterceptorNode(List<Interceptor> interceptors, int index, GaltenorAppInfo info) {
        this.interceptors = interceptors;
        this.mData = info;
        this.mIndex = index;
    }

    @Override
    public boolean accept(GaltenorAppInfo data) {
        // Past the last interceptor nothing handles the data, so it returns false. With one
        // interceptor, node 0 calls it and node 1 returns false.
        if (mIndex >= interceptors.size()) {
            return false;
        } else {
            InterceptorNode node = new InterceptorNode(interceptors, mIndex + 1, data);
            return interceptors.get(mIndex).intercept(node);
        }
    }

    @Override
    public GaltenorAppInfo getData() {
        return mData;
    }
}
