/*
 * An interceptor reads the Request from its Chain and either answers it or passes a Request on
 * through Chain.accept.
 */
package com.galtenor.kxqp.gs_acc.install.core;

import com.galtenor.kxqp.gs_acc.bean.Response;

public interface Interceptor {

    Response accept(Chain chain);

    interface Chain {
        Request request();

        Response accept(Request request);
    }

}
