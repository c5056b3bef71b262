package com.galtenor.user.account;

/** A presenter that sets a password with a phone code (register, reset). */
public interface PasswordPresenter extends AccountContract.Presenter {
}
