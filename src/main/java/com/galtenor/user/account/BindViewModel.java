package com.galtenor.user.account;

/** The presenter of the bind page: checks whether a phone has an account. */
public interface BindViewModel extends AccountContract.Presenter {
    void checkPhone(String phone);
}
