package com.galtenor.kxqp.ui.activity;

import com.android.feedback.impl.ActivityFeedback;

/**
 * The app's feedback screen, as FeedbackLauncher configures it.
 */
public class FeedbackActivity extends ActivityFeedback {
}
