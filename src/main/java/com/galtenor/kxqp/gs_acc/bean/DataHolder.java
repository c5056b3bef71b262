/*
 * Groups a config string and an Android Account with a selected flag, which starts false under
 * both constructors.
 */
package com.galtenor.kxqp.gs_acc.bean;

import android.accounts.Account;

public class DataHolder {
    public String config;
    public boolean selected;
    public Account account;

    public DataHolder(String config, Account account) {
        this.config = config;
        this.account = account;
    }

    public DataHolder() {
    }
}
