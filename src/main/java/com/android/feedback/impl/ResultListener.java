package com.android.feedback.impl;

/**
 * Issue types loaded (the answer's text), or none to show (onAction).
 */
public interface ResultListener {
    void onResult(String result);

    void onAction();
}
