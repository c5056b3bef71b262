package com.zero.support.common.component;

import androidx.appcompat.app.AppCompatActivity;

/**
 * An activity that shows dialogs built by DialogBuilder.
 */
public class BaseActivity extends AppCompatActivity {

    public <T extends DialogBuilder> T showDialog(Class<T> type) {
        try {
            T builder = type.newInstance();
            builder.activity = this;
            return builder;
        } catch (Exception e) {
            throw new IllegalArgumentException("no dialog builder " + type, e);
        }
    }
}
