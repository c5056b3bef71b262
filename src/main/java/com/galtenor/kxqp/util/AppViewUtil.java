package com.galtenor.kxqp.util;

import com.android.app.util.resource.ViewUtil;

/**
 * Empty subclass of {@link ViewUtil}.
 */
public class AppViewUtil extends ViewUtil {
}
