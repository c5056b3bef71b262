/*
 * Walks a list of interceptors in order by index. Each proceed call runs the interceptor at the
 * current index and hands it a fresh chain that points one step further. Example: with two
 * interceptors, proceed on index 0 runs the first with a chain at 1. If that one proceeds, the
 * second runs with a chain at 2. If the second proceeds too, it gets STATE_ARRAY_OUT.
 */
package com.galtenor.kxqp.gs_acc.proxy.special;

import java.util.List;

public class InterceptorChain implements Interceptor.Chain<Interceptor.Request, Interceptor.Response> {

    private static final String TAG = "InterceptorChain";
    private final List<Interceptor> interceptors;
    /**
     * This index is fixed for the lifetime of the chain object; advancing happens by creating a
     * new chain, not by changing this field.
     */
    private int mIndex;
    private Interceptor.Request mRequest;

    public InterceptorChain(List<Interceptor> interceptors, int index, Interceptor.Request request) {
        this.interceptors = interceptors;
        this.mRequest = request;
        this.mIndex = index;
    }

    @Override
    public Interceptor.Response proceed(Interceptor.Request request) {
        // A chain created past the end of the list answers STATE_ARRAY_OUT instead of running
        // anything.
        if (mIndex >= interceptors.size()) {
            return new Interceptor.Response.Builder().setState(Interceptor.Response.STATE_ARRAY_OUT).build();
        }

        // 调用当前拦截器处理，并传入指向下一个拦截器的链
        InterceptorChain next = new InterceptorChain(interceptors, mIndex + 1, request);
        // The next chain carries the request passed to proceed, not mRequest, so an interceptor
        // can hand a modified request onward.
        Interceptor interceptor = interceptors.get(mIndex);
        Interceptor.Response response = (Interceptor.Response) interceptor.intercept(next);

        return response;
    }

    @Override
    public Interceptor.Request request() {
        return mRequest;
    }
}
