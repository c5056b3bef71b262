package com.galtenor.kxqp.ui;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.cyreno.rapid.R;

/**
 * The launcher: hosts MainFragment with its tabs (game library, accelerate, me) in main_container
 * and hands it the key presses and permission results. MainFragment is joined here once it compiles.
 */
public class MainActivity extends FragmentActivity {

    /** True when the activity can no longer show anything: null, finishing or destroyed. */
    public static boolean isInvalidActivity(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
