package com.android.feedback.impl.interact.data;

/** The answer to a feedback post: code (1 success, 0 on the test server) and message. */
public class ResponseFeedback {
    public int code;
    public String msg;
}
