package com.galtenor.kxqp.ui.permission_setting;

import androidx.fragment.app.FragmentActivity;

/**
 * A settings page whose title is set by setTitle.
 */
public class TitleActivity extends FragmentActivity {
}
