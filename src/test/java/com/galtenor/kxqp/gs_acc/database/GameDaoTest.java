package com.galtenor.kxqp.gs_acc.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameDaoTest {

    @Test
    public void freeInstallInfoRoundTripsThroughGameSqlite() {
        Context context = RuntimeEnvironment.getApplication();
        GameDao dao = GameDao.getInstance(context);
        // A row of another type for the same game stays as it is.
        FreeInstallGameInfo other = new FreeInstallGameInfo("com.example.game", "0");
        other.setType("other");
        dao.update(other);
        dao.update(new FreeInstallGameInfo("com.example.game", "0")
                .setFilePath("/data/game.apk").setMd5("abc").setLastFileModify(42L).setInstalled(true));
        // A second write for the same game replaces the first.
        dao.update(new FreeInstallGameInfo("com.example.game", "0")
                .setFilePath("/data/game2.apk").setMd5("def").setLastFileModify(43L));

        FreeInstallGameInfo read = new FreeInstallGameInfo("com.example.game", "0");
        assertTrue(dao.fillInfo(read));
        assertEquals("/data/game2.apk", read.getFilePath());
        assertEquals("def", read.getMd5());
        assertEquals(43L, read.getLastFileModify());
        assertFalse(read.isInstalled());

        assertTrue(dao.fillInfo(other));
        assertFalse(dao.fillInfo(new FreeInstallGameInfo("com.example.game", "1")));
        dao.delete(read);
        assertFalse(dao.fillInfo(new FreeInstallGameInfo("com.example.game", "0")));
    }
}
