package com.galtenor.kxqp.gs_acc.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownDaoTest {

    @Test
    public void keepsOneRowPerLibraryInItsOwnTable() {
        Context context = RuntimeEnvironment.getApplication();
        DownDao dao = DownDao.getInstance(context);
        assertNull(dao.query("com.example.game"));

        dao.update("com.example.game", 1, "{\"url\":\"a\"}");
        dao.update("com.example.game", 2, "{\"url\":\"b\"}");
        dao.update("com.example.other", 1, "{\"url\":\"c\"}");
        assertEquals("{\"url\":\"b\"}", dao.query("com.example.game"));
        assertEquals("{\"url\":\"c\"}", dao.query("com.example.other"));

        dao.delete("com.example.game");
        assertNull(dao.query("com.example.game"));
        assertEquals("{\"url\":\"c\"}", dao.query("com.example.other"));
    }
}
