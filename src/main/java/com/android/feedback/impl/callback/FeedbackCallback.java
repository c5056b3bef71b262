/*
 * Hooks the feedback activity calls when it is closed and when a submission finishes.
 */
package com.android.feedback.impl.callback;

import com.android.feedback.impl.ActivityFeedback;

public interface FeedbackCallback {

    void onClose(ActivityFeedback activity);

    void onResult(ActivityFeedback activity, boolean success, String errorMsg);
}
