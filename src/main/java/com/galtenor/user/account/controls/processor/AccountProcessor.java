package com.galtenor.user.account.controls.processor;

/** Sends the code of the sign-in (and sign-up) by account. */
public class AccountProcessor extends PhoneProcessor {
}
