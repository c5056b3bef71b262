package com.galtenor.kxqp.ui.activity;

import android.content.Intent;

import com.android.feedback.impl.ActivityFeedback;

/**
 * The app's feedback screen, as FeedbackLauncher configures it. Its images are picked with the
 * app's picker, which explains the camera permission before asking for it.
 */
public class FeedbackActivity extends ActivityFeedback {
    @Override
    protected void openImagePicker() {
        Intent intent = new Intent(this, PickPictureActivity.class);
        intent.putExtra("KEY_HEADER_BG_COLOR", headerColor);
        intent.putExtra("KEY_HEADER_FORE_LIGHT", headerForeLight);
        startActivityForResult(intent, 0);
        applyTransitionAnim();
    }
}
