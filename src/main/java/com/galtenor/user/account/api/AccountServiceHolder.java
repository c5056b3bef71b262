package com.galtenor.user.account.api;

import com.galtenor.kxqp.network.ApiClient;

/**
 * The account service on ApiClient's Retrofit.
 */
public class AccountServiceHolder {
    private static final AccountServiceHolder instance = new AccountServiceHolder();

    public static AccountServiceHolder getInstance() {
        return instance;
    }

    public static AccountService getService() {
        return ApiClient.INSTANCE.getRetrofit().create(AccountService.class);
    }
}
