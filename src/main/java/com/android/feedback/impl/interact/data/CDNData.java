package com.android.feedback.impl.interact.data;

/** An uploaded file: its key under the token's domain. */
public class CDNData {
    public String key;
}
