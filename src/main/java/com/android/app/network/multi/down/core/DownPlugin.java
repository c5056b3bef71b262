package com.android.app.network.multi.down.core;

import com.android.app.network.multi.down.task.DownDecorator;

/**
 * A decorator for the downloads whose type is the plugin's name.
 */
public abstract class DownPlugin extends DownDecorator {
    public abstract String getPluginName();

    @Override
    protected String getDownloadType() {
        return getPluginName();
    }
}
