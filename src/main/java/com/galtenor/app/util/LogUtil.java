package com.galtenor.app.util;

/**
 * The app's log under its short name: the same switch and levels as LogUtil2.
 */
public class LogUtil extends LogUtil2 {
}
