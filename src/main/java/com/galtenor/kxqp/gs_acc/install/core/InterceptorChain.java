/*
 * Runs a list of interceptors in order. Each accept call builds a new chain pointing at index + 1
 * and hands it to the interceptor at the current index. That interceptor decides whether to
 * continue, so any interceptor can stop the chain or act on the Response after the later ones
 * return.
 */
package com.galtenor.kxqp.gs_acc.install.core;

import com.galtenor.kxqp.gs_acc.bean.Response;

import java.util.List;

public class InterceptorChain implements Interceptor.Chain {

    private List<Interceptor> mInterceptors;
    private Request request;
    private int index;

    public InterceptorChain(List<Interceptor> interceptors, Request request, int index) {
        this.mInterceptors = interceptors;
        this.request = request;
        this.index = index;
    }

    @Override
    public Request request() {
        return request;
    }

    @Override
    public Response accept(Request request) {
        // Running past the end of the list returns code -1 without installing anything.
        if (index >= mInterceptors.size()) {
            return new Response(-1, request);
        }
        Interceptor.Chain next = new InterceptorChain(mInterceptors, request, index + 1);
        Interceptor interceptor = mInterceptors.get(index);
        return interceptor.accept(next);
    }
}
