/*
 * Defines the contract for one proxy-switch interceptor and the chain that runs it. It also
 * defines the request and response value types they pass along. An interceptor gets the chain,
 * reads chain.request(), and then either returns its own Response or calls chain.proceed to hand a
 * request to the next interceptor. Request holds the app info, extra data and context. Response
 * holds a switch result and a state code that says whether an interceptor acted. Both types are
 * built only through their Builders. newBuilder copies the current fields so that a modified copy
 * can be built and passed on.
 */
package com.galtenor.kxqp.gs_acc.proxy.special;

import android.content.Context;

import com.galtenor.kxqp.gs_acc.bean.AppExtraBean;
import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;
import com.galtenor.kxqp.gs_acc.proxy.controller.Controller;

/**
 * Returning without calling chain.proceed ends the walk, so later interceptors are not invoked.
 */
public interface Interceptor<T, D> {
    D intercept(Chain<T, D> chain);

    /**
     * proceed runs the next interceptor with the given request, and request() returns the request
     * this chain was created with.
     */
    interface Chain<T, D> {
        T request();

        D proceed(T request);
    }

    /**
     * Fields are set only by the Builder, so a Request has no setters. To change one, copy it
     * through newBuilder and build a new Request.
     */
    class Request {
        private GaltenorAppInfo appInfo;
        private AppExtraBean appExtra;
        private Context context;

        Request(Builder builder) {
            this.appInfo = builder.appInfo;
            this.appExtra = builder.appExtra;
            this.context = builder.context;
        }

        public Builder newBuilder() {
            return new Builder(this);
        }

        public GaltenorAppInfo appInfo() {
            return appInfo;
        }

        public AppExtraBean appExtra() {
            return appExtra;
        }

        public Context context() {
            return context;
        }

        @Override
        public String toString() {
            return "Request{" +
                    "appInfo=" + appInfo +
                    ", appExtra=" + appExtra +
                    ", context=" + context +
                    '}';
        }

        static public class Builder {
            private GaltenorAppInfo appInfo;
            private AppExtraBean appExtra;
            private Context context;

            public Builder() {
            }

            Builder(Request request) {
                this.appInfo = request.appInfo;
                this.appExtra = request.appExtra;
                this.context = request.context;
            }

            public Builder appInfo(GaltenorAppInfo appInfo) {
                this.appInfo = appInfo;
                return this;
            }

            public Builder appExtra(AppExtraBean appExtra) {
                this.appExtra = appExtra;
                return this;
            }

            public Builder context(Context context) {
                this.context = context;
                return this;
            }

            public Request build() {
                return new Request(this);
            }
        }
    }


    /**
     * The state tells the caller how the walk ended. An interceptor that acted (STATE_ACTION) may
     * still carry a null switchProxyResponse.
     */
    class Response {
        //不进行拦截
        public static final int STATE_NO_INTERCEPT = 0;
        //该拦截器做了一些动作，返回结果不再进行后续的动作
        public static final int STATE_ACTION = 1;
        //下标越界，找不到符合拦截策略的拦截器
        public static final int STATE_ARRAY_OUT = -1;


        Controller.Response switchProxyResponse;
        /**
         * A Builder that never calls setState also yields 0, so the default is STATE_NO_INTERCEPT
         * either way.
         */
        private int state = STATE_NO_INTERCEPT;

        Response(Builder builder) {
            switchProxyResponse = builder.switchProxyResponse;
            state = builder.state;
        }

        /**
         * Copies both fields, so a caller can change only the state or only the switch result.
         */
        public Builder newBuilder() {
            return new Builder(this);
        }

        public Controller.Response switchProxyResponse() {
            return switchProxyResponse;
        }

        public int state() {
            return state;
        }

        @Override
        public String toString() {
            return "Response{" +
                    "switchProxyResponse=" + switchProxyResponse +
                    ", state=" + state +
                    '}';
        }

        static public class Builder {
            Controller.Response switchProxyResponse;
            private int state;

            public Builder() {
            }

            Builder(Response response) {
                this.switchProxyResponse = response.switchProxyResponse;
                this.state = response.state;
            }

            public Builder switchProxyResponse(Controller.Response switchProxyResponse) {
                this.switchProxyResponse = switchProxyResponse;
                return this;
            }

            public Builder setState(int state) {
                this.state = state;
                return this;
            }

            public Response build() {
                return new Response(this);
            }
        }

    }
}
