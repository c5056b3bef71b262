package com.galtenor.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpUtilsTest {
    /** An AES-kept value is stored encrypted and read back as it was; a damaged one gives the default. */
    @Test
    public void aesValuesRoundTrip() {
        SpUtils sp = SpUtils.getInstance(RuntimeEnvironment.getApplication(), "sp_vip_related");
        SharedPreferences prefs = sp.getSp();
        SpUtils.setStringSPValueWithAesEncripty(prefs, "line", "香港 2 线");
        assertNotEquals("香港 2 线", prefs.getString("line", ""));
        assertEquals("香港 2 线", SpUtils.getStringSPValueWithAesDecript(prefs, "line"));
        sp.commitString("line", "not-aes");
        assertEquals("def", SpUtils.getStringSPValueWithAesDecript(prefs, "line", "def"));
    }
}
