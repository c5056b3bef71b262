package com.galtenor.user.account.data;

/** An answer of the server: {"code": .., "msg": .., "data": ..}. */
public class ResponseData<R> extends com.android.feedback.impl.data.ResponseData<R> {
}
