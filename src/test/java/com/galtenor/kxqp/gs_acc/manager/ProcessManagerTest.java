package com.galtenor.kxqp.gs_acc.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The download nodes' v2ray plugin: the copy in the files folder serves when the native library folder has none. */
@RunWith(RobolectricTestRunner.class)
public class ProcessManagerTest {

    @Test
    public void pluginCopiedToTheFilesFolderIsUsed() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File plugin = new File(app.getFilesDir(), "libv2ray.so");
        assertTrue(plugin.createNewFile());
        assertEquals(plugin.getAbsolutePath(), ProcessManager.getNativeLibraryPlugin(app));
    }
}
