/*
 * Walks the interceptor list by index. Each chain object holds the list, its position and a
 * request. proceed runs the interceptor at that position with a new chain one index further that
 * carries the given request. Once the index reaches the end of the list, proceed returns false.
 * For example, with three interceptors starting at 0, the fourth proceed call sees index 3 and
 * returns false.
 */
package com.galtenor.kxqp.gs_acc.launch.interceptor;

import java.util.List;

public class InterceptorChain implements Interceptor.Chain<Interceptor.Request> {

    private static final String TAG = "InterceptorChain";
    private final List<Interceptor> interceptors;
    private Interceptor.Request mRequest;
    private int mIndex;

    public InterceptorChain(List<Interceptor> interceptors, int index, Interceptor.Request request) {
        this.interceptors = interceptors;
        this.mRequest = request;
        this.mIndex = index;
    }

    @Override
    public boolean proceed(Interceptor.Request request) throws Exception {
        // An empty list returns false at once, without running any step.
        if (mIndex >= interceptors.size()) {
            return false;
        }

        final int index = mIndex;
        final int next = index + 1;

        // This chain's own request is not used here; the next step's request() returns the
        // argument passed to proceed.
        Interceptor.Chain chain = new InterceptorChain(interceptors, next, request);
        Interceptor interceptor = interceptors.get(index);
        return interceptor.intercept(chain);
    }

    @Override
    public Interceptor.Request request() {
        return mRequest;
    }

}
