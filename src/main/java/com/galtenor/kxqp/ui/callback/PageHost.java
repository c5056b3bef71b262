package com.galtenor.kxqp.ui.callback;

/**
 * A fragment that hosts the main pages as tabs.
 */
public interface PageHost {
}
