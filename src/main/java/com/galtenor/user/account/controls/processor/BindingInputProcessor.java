package com.galtenor.user.account.controls.processor;

/** Sends the code of binding a phone. */
public class BindingInputProcessor extends PhoneProcessor {
}
