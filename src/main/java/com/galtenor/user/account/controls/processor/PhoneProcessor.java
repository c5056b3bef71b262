package com.galtenor.user.account.controls.processor;

import com.galtenor.kxqp.network.client.NetworkJsonHolder;
import com.galtenor.kxqp.network.result.Response;
import com.galtenor.user.account.api.AccountServiceHolder;

/** Sends a VerifyCodeChecker's code to its phone through the account server (off the main thread). */
public class PhoneProcessor {

    public Response<Object> sendCode(String phone) {
        return NetworkJsonHolder.execute(AccountServiceHolder.getService().sendCode(phone));
    }
}
