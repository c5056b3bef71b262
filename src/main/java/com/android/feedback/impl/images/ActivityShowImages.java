package com.android.feedback.impl.images;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.android.feedback.impl.util.BitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks an image: one of the device's pictures, or one taken with the camera. The answer carries
 * Bundle "image" holding ImageItem "image".
 */
public class ActivityShowImages extends AppCompatActivity {
    /** Request code of the camera permission and of the picture taken. */
    public int cameraRequestCode = 652;
    private final List<String> paths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(getIntent().getIntExtra("KEY_HEADER_BG_COLOR", 0xFF428DF7));
        Button camera = new Button(this);
        camera.setText(com.android.feedback.R.string.feedback_take_photo);
        camera.setOnClickListener(v -> openCamera());
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        loadImages();
        grid.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, paths));
        grid.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) ->
                returnImage(new ImageItem(null, paths.get(position))));
        root.addView(camera, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    private void loadImages() {
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) paths.add(cursor.getString(0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** True when the permission still has to be asked for. */
    public boolean needsPermission(String permission) {
        return ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED;
    }

    /** The camera entry: asks for the camera permission when needed, else takes a picture. */
    protected void openCamera() {
        if (needsPermission(Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, cameraRequestCode);
        } else {
            takePicture();
        }
    }

    /** Takes a picture with the camera app. */
    protected void takePicture() {
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraRequestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == cameraRequestCode && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            takePicture();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == cameraRequestCode && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            if (bitmap != null) {
                String name = "camera_" + System.currentTimeMillis() + ".jpg";
                File file = new File(getCacheDir(), name);
                BitmapUtils.saveBitmapAsJpeg(bitmap, file.getPath());
                returnImage(new ImageItem(name, file.getPath()));
            }
        }
    }

    private void returnImage(ImageItem item) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("image", item);
        setResult(RESULT_OK, new Intent().putExtra("image", bundle));
        finish();
    }
}
