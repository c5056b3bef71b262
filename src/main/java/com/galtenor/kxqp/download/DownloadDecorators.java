/*
 * Builds the notifier for the shared download manager by attaching the jar, game, OBB and plugin
 * decorators, in that order. Each is created with the same context and becomes part of this
 * notifier.
 */
package com.galtenor.kxqp.download;

import android.content.Context;

import com.android.app.network.multi.down.DownManager;
import com.android.app.network.multi.down.core.DownNotifier;
import com.galtenor.kxqp.download.plugin.GameDecorate;
import com.galtenor.kxqp.download.plugin.GmsPluginDecorator;
import com.galtenor.kxqp.download.plugin.JarDecorate;
import com.galtenor.kxqp.download.plugin.ObbDecorate;

public class DownloadDecorators extends DownNotifier {
    public DownloadDecorators(Context context, DownManager downManager) {
        super(downManager);
        addDecorator(new JarDecorate(context));
        addDecorator(new GameDecorate(context));
        addDecorator(new ObbDecorate(context));
        addDecorator(new GmsPluginDecorator(context));
    }

}
