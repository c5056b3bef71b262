package com.android.feedback.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.android.feedback.R;
import com.android.feedback.impl.data.parcelable.IssueType;
import com.android.feedback.impl.images.ImageItem;
import com.android.feedback.impl.util.ContactValidator;
import com.galtenor.kxqp.ui.activity.FeedbackActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import localserver.LocalServer;

/**
 * The feedback form as the me page opens it: validation, an image uploaded through a token, and
 * the submit reaching the feedback server.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    private LocalServer server;
    private ActivityController<FeedbackActivity> controller;
    private FeedbackActivity activity;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start(0);
        IssueType other = new IssueType();
        other.issueId = 10;
        other.issueName = "other";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class)
                .putExtra("KEY_URL_OPINION_COMMIT", server.baseUrl() + "app/jfuserfeedback")
                .putExtra("KEY_URL_PIC_UPLOAD", server.baseUrl() + "app/jfuploadtoken")
                .putExtra("KEY_FIXED_ISSUE_TYPE", new IssueType[]{other});
        controller = Robolectric.buildActivity(FeedbackActivity.class, intent).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        controller.destroy();
        server.stop();
        // The form keeps its images under the relative "data/data/<package>/feedback/".
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        new File("data/data/" + pkg).delete();
        new File("data/data").delete();
        new File("data").delete();
    }

    private void fill(String description, String contact) {
        ((EditText) activity.findViewById(R.id.et_description)).setText(description);
        ((EditText) activity.findViewById(R.id.et_contact)).setText(contact);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        activity.findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void shortTextOrBadContactIsRefusedBeforeAnyPost() throws Exception {
        fill("too short", "");
        assertEquals(activity.getString(R.string.content_too_short), ShadowToast.getTextOfLatestToast());
        fill("the game stops at the login page", "not-a-contact");
        assertEquals(activity.getString(R.string.contact_invalid), ShadowToast.getTextOfLatestToast());
        assertTrue(server.received("app/jfuserfeedback").isEmpty());

        assertTrue(ContactValidator.isEmail("user@mail.example.com"));
        assertTrue(ContactValidator.isPhone("13800138000"));
        assertFalse(ContactValidator.isPhone("12ab"));
    }

    @Test
    public void submitWithImageReachesTheFeedbackServer() throws Exception {
        File picture = new File(activity.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.findViewById(R.id.iv_add_image).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        Bundle bundle = new Bundle();
        bundle.putSerializable("image", new ImageItem(null, picture.getPath()));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("image", bundle));

        fill("the game stops at the login page", "user@mail.example.com");
        for (int i = 0; i < 100 && server.received("app/jfuserfeedback").isEmpty(); i++) Thread.sleep(100);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, server.received("app/jfuploadtoken").size());
        String posted = server.received("app/jfuserfeedback").get(0).params.toString();
        assertTrue(posted, posted.contains("the game stops at the login page"));
        assertTrue(posted, posted.contains("files/upload-"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_result).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_form).getVisibility());
    }
}
