package com.android.feedback.impl.interact.data;

/** The answer to an upload-token request. */
public class ResponseToken {
    public int code;
    public String msg;
    public TokenInfo data;

    /** The token, where to upload the file, and the domain its key is served under. */
    public static class TokenInfo {
        public String token;
        public String upload;
        public String domain;
    }
}
