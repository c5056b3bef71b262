package com.galtenor.kxqp.gs_acc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SPAESUtilTest {

    @Test
    public void privateValuesAreStoredEncryptedAndReadBack() {
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("USERINFO", Context.MODE_PRIVATE);
        SPAESUtil util = SPAESUtil.getInstance();
        util.setStringSPValueWithAesEncripty(sp, "rid", "user-42");
        util.setLongSpValueWithAesEncrypt(sp, "vip_end", 1_700_000_000_000L);
        util.setBooleanSpValueWithEncript(sp, "is_vip", true);

        assertNotEquals("user-42", sp.getString("rid", ""));
        assertFalse(sp.getString("vip_end", "").contains("1700000000000"));
        assertEquals("user-42", util.getStringSPValueWithAesDecript(sp, "rid"));
        assertEquals(1_700_000_000_000L, util.getLongSpValueWithAesDecrypt(sp, "vip_end", -1));
        assertTrue(util.getBooleanSpValueWithDecript(sp, "is_vip"));
    }

    @Test
    public void missingOrUnreadableValuesGiveTheDefaults() {
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("USERINFO", Context.MODE_PRIVATE);
        SPAESUtil util = SPAESUtil.getInstance();
        assertEquals(-1, util.getLongSpValueWithAesDecrypt(sp, "absent", -1));
        assertEquals(0, util.getIntSpValueWithAesDecript(sp, "absent"));
        sp.edit().putString("vip_end", "not encrypted").commit();
        assertEquals(-1, util.getLongSpValueWithAesDecrypt(sp, "vip_end", -1));
        assertEquals("", util.getStringSPValueWithAesDecript(sp, "vip_end"));
    }
}
