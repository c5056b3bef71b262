package com.galtenor.app.util;

/**
 * The app's log under another name: the same switch and levels as LogUtil2.
 */
public class LogHelper extends LogUtil2 {
}
