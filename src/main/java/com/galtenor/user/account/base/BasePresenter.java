package com.galtenor.user.account.base;

/** The base of the account pages' presenters: a page detaches its presenter when it is destroyed. */
public interface BasePresenter {
    void detach();
}
