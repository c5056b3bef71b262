package com.android.feedback.impl;

import android.content.Context;

import com.android.feedback.impl.request.FeedbackRequest;

import org.json.JSONObject;

import java.util.Collection;

/**
 * The feedback screen and the presenter that loads its issue types and submits its form.
 */
public interface FeedbackContract {

    interface FeedbackView {
        Context getContext();

        /** Receives the issue-type answer (ResponseData of IssueType list), or null. */
        void showToast(String tip);

        void showProgress();

        void onSubmitResult(boolean success, String message);

        void dismissLoading();

        JSONObject processJson(JSONObject postObject);
    }

    interface SubmitCallback {
        void loadIssueTypes(String url);

        void submit(FeedbackRequest request, Collection<String> images);
    }
}
