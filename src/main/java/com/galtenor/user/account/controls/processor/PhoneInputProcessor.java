package com.galtenor.user.account.controls.processor;

/** Sends the code of the sign-in by phone. */
public class PhoneInputProcessor extends PhoneProcessor {
}
