/*
 * Lets a GooglePlayInterceptor, written against another package's interceptor API, run as one step
 * of this launch chain. intercept hands it a Node whose getData reads appInfo from the current
 * request and whose accept continues the chain. The wrapped interceptor's boolean becomes this
 * step's result, and later steps can run only through accept.
 */
package com.galtenor.kxqp.gs_acc.launch.interceptor;

import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;
import com.galtenor.kxqp.gs_acc.intercept.GooglePlayInterceptor;

public class GooglePlayInterceptorAdapter implements Interceptor<Interceptor.Request> {

    private static final String TAG = "GooglePlayInterceptorAdapter";

    private GooglePlayInterceptor mGooglePlayInterceptor;

    public GooglePlayInterceptorAdapter(GooglePlayInterceptor googlePlayInterceptor) {
        mGooglePlayInterceptor = googlePlayInterceptor;
    }

    @Override
    public boolean intercept(Chain<Request> chain) throws Exception {
        // The fully qualified name is needed because this file's own Interceptor type has the same
        // simple name.
        return mGooglePlayInterceptor.intercept(new com.galtenor.kxqp.gs_acc.intercept.Interceptor.Node<GaltenorAppInfo>() {
            @Override
            public boolean accept(GaltenorAppInfo galtenorAppInfo) {
                try {
                    // If a later step throws, the error is printed and accept returns false.
                    return chain.proceed(chain.request());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public GaltenorAppInfo getData() {
                return chain.request().appInfo();
            }
        });
    }
}
