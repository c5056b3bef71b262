package com.galtenor.user.account.data;

/** The phone number bound to the signed-in account, unmasked. */
public class RealPhone {
    private String realPhone;

    public String getRealPhone() {
        return realPhone;
    }
}
