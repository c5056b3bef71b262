package com.galtenor.kxqp.util;

import com.galtenor.app.util.LogUtil2;

/**
 * The app's log under its short name: the same switch and levels as LogUtil2.
 */
public class LogUtil extends LogUtil2 {
}
