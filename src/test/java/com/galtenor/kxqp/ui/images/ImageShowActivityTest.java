package com.galtenor.kxqp.ui.images;

import static com.galtenor.kxqp.ui.acctime.AccTimeDetailActivityTest.signIn;
import static com.galtenor.kxqp.ui.acctime.AccTimeDetailActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;

import com.cyreno.rapid.R;
import com.galtenor.kxqp.ui.UserInfoEditActivity;
import com.galtenor.user.account.util.AesUtil;

import localserver.LocalServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** A picture of the gallery, cropped to a square, becomes the user's avatar on the info page. */
@RunWith(RobolectricTestRunner.class)
public class ImageShowActivityTest {
    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.startForApp();
    }

    private static void picture(File file, int size) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(file)) {
            Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
    }

    @Test
    public void aGalleryPictureIsCroppedAndBecomesTheAvatar() throws Exception {
        signIn("13900000131");
        AesUtil.aesKey = "0123456789abcdef"; // the app ships an empty key; the saved user info is encrypted with it
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ContentValues photo = new ContentValues();
        photo.put(MediaStore.Images.Media.DISPLAY_NAME, "beach.jpg");
        photo.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri row = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
        try (Cursor c = app.getContentResolver().query(row, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            picture(new File(c.getString(0)), 800);
        }

        UserInfoEditActivity info = Robolectric.buildActivity(UserInfoEditActivity.class).setup().get();
        info.findViewById(R.id.rl_user_icon).performClick();
        ImageShowActivity page = Robolectric.buildActivity(ImageShowActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
        GridView grid = page.findViewById(R.id.gv_image_show);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2); // the camera, then the picture
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.iv_icon).performClick();

        Intent crop = shadowOf(page).getNextStartedActivity();
        assertEquals(row.getLastPathSegment(), crop.getData().getLastPathSegment());
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT); // the picker's FileProvider, "cache" root
        picture(new File(app.getCacheDir(), out.getLastPathSegment()), crop.getIntExtra("outputX", 0));
        shadowOf(page).receiveResult(crop, Activity.RESULT_OK, null);

        ImageView avatar = info.findViewById(R.id.iv_icon);
        waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 400);

        // the 30-day wait is the user's own: another user may pick theirs
        signIn("13900000132");
        UserInfoEditActivity other = Robolectric.buildActivity(UserInfoEditActivity.class).setup().get();
        other.findViewById(R.id.rl_user_icon).performClick();
        assertEquals(ImageShowActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void afterATurnThePickerStillListsThePictures() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ContentValues photo = new ContentValues();
        photo.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);

        ActivityController<ImageShowActivity> page = Robolectric.buildActivity(ImageShowActivity.class).setup();
        waitFor(() -> ((GridView) page.get().findViewById(R.id.gv_image_show)).getAdapter() != null);
        page.recreate(); // the phone turned: the kept loader hands its rows to the new page
        GridView grid = page.get().findViewById(R.id.gv_image_show);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2); // the camera, then the picture
    }
}
