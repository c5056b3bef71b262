/*
 * Default reaction to the feedback screen: closing finishes the activity, a successful submit
 * shows the result panel, and a failed one shows a short toast that does not use errorMsg.
 */
package com.android.feedback.impl.callback;

import android.widget.Toast;

import com.android.feedback.R;
import com.android.feedback.impl.ActivityFeedback;

public class DefaultFeedbackCallback implements FeedbackCallback {

    @Override
    public void onClose(ActivityFeedback feedback) {
        feedback.finish();
    }

    @Override
    public void onResult(ActivityFeedback feedback, boolean success, String errorMsg) {
        if (success){
            feedback.showResultPanel();
        } else{
            Toast.makeText(feedback, R.string.feedback_submit_failed, Toast.LENGTH_SHORT).show();
        }
    }

}
