package com.galtenor.user.account.data;

/**
 * A renewed sign-in token and the time (ms) it expires at.
 */
public class TokenInfo {
    public String token = "";
    public long expire;
}
