package com.galtenor.user.account.data;

import com.google.gson.annotations.SerializedName;

/** Whether a phone number has an account (1) and whether that account has a password (1). */
public class PhoneStatus {
    @SerializedName("registered")
    private int register;
    @SerializedName("isSetPwd")
    private int setPwd;

    public int isRegister() {
        return register;
    }

    public int isSetPwd() {
        return setPwd;
    }
}
