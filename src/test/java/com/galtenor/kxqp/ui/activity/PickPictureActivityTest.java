package com.galtenor.kxqp.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.cyreno.rapid.R;
import com.galtenor.kxqp.ui.images.dialog.PermissionDialog;
import com.galtenor.kxqp.util.FeedbackLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;

/** The feedback page picks its images with the app's picker, which explains the camera permission before asking for it. */
@RunWith(RobolectricTestRunner.class)
public class PickPictureActivityTest {

    @Test
    public void theCameraPermissionIsExplainedBeforeItIsAsked() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        FragmentActivity me = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FeedbackLauncher.launchFeedback(me, 1);
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, shadowOf(me).getNextStartedActivity()).setup().get();
        feedback.checkPermissionsAndOpen();
        Intent pick = shadowOf(feedback).getNextStartedActivity();
        assertEquals(PickPictureActivity.class.getName(), pick.getComponent().getClassName());

        PickPictureActivity picker = Robolectric.buildActivity(PickPictureActivity.class, pick).setup().get();
        ShadowActivity shadow = shadowOf(picker);
        ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick(); // the camera
        assertNull(shadow.getLastRequestedPermission());
        Dialog explained = ShadowDialog.getLatestDialog();
        assertTrue(explained instanceof PermissionDialog && explained.isShowing());

        explained.findViewById(R.id.ok_btn).performClick();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadow.getLastRequestedPermission().requestedPermissions);
    }
}
