package com.galtenor.kxqp.gs_acc.launch.function;

import a.b.d.e_2;
import a.b.f_2;
import a.b.h_2;

import com.galtenor.kxqp.gs_acc.launch.interceptor.Interceptor.Request;

/**
 * Passes the request on. Any Exception thrown from that call is printed and goes no further than
 * subscribe.
 */
public class ExceptionHandlerFunction implements e_2<Request, f_2<Request>> {
    @Override
    public f_2<Request> apply(Request request) throws Exception {
        return new f_2<Request>() {
            @Override
            public void subscribe(h_2<? super Request> emitter) {
                try {
                    emitter.a_(request);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }
}
