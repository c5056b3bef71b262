package com.android.feedback.impl.preview;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows an added image (extras imagePath, index); its delete button answers with the same
 * extras so that the form removes it.
 */
public class ActivityPreview extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String path = getIntent().getStringExtra("imagePath");
        final int index = getIntent().getIntExtra("index", -1);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(this);
        image.setImageBitmap(BitmapFactory.decodeFile(path));
        Button delete = new Button(this);
        delete.setText(com.android.feedback.R.string.feedback_delete);
        delete.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putExtra("imagePath", path).putExtra("index", index));
            finish();
        });
        root.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(delete);
        setContentView(root);
    }
}
