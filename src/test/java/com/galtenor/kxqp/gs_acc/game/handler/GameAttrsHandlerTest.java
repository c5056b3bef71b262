package com.galtenor.kxqp.gs_acc.game.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galtenor.kxqp.gs_acc.AppRepository;
import com.galtenor.kxqp.gs_acc.bean.AppExtraBean;
import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;
import com.galtenor.kxqp.gs_acc.req.GameAttrsRequest;
import com.galtenor.kxqp.gs_acc.res.GameAttrsResponse;
import com.galtenor.kxqp.gs_acc.util.GameTypeHelper;
import com.galtenor.kxqp.gs_acc.util.SpUtils;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The game-attribute handlers, composed as GameAttributesHelper.initAttrs composes them: the
 * server's reply for the user's games sets each game's type and stores its attributes.
 */
@RunWith(RobolectricTestRunner.class)
public class GameAttrsHandlerTest {

    @Test
    public void theServersAttributesSetTheGameTypes() {
        Context context = RuntimeEnvironment.getApplication();
        AppRepository repository = AppRepository.getInstance(context);
        repository.addApp(new GaltenorAppInfo(null, "com.example.game", "Example", null, null,
                null, "0", "1", "7", 0L));
        repository.addApp(new GaltenorAppInfo(null, "com.example.other", "Other", null, null,
                null, "0", "1", "8", 0L));
        GameAttrsRequest request = GameAttrsRequest.Factory.create(context, new ArrayList<>(repository.getApps()));
        Map<String, Integer> ids = new HashMap<>();
        request.getPkgsIdMap().forEach((id, pkg) -> ids.put(pkg, id));
        // As rebuildData leaves it: each entry named by the package its id was sent for.
        GameAttrsResponse response = new Gson().fromJson("{\"type\":true,\"pkgs\":["
                + "{\"pkgid\":" + ids.get("com.example.game") + ",\"pkg\":\"com.example.game\",\"gametype\":\"3\",\"area\":\"1,2\",\"gms\":\"1\"},"
                + "{\"pkgid\":" + ids.get("com.example.other") + ",\"pkg\":\"com.example.other\",\"gametype\":\"0\"}]}",
                GameAttrsResponse.class);

        AbstractAttrsHandler attrsHandler = new GameAttrsHandler(context);
        TypeRefreshedHandler typeRefreshedHandler = new TypeRefreshedHandler(context);
        typeRefreshedHandler.addHandler(new UninstallBKBranchNativeVpnHandler(context));
        typeRefreshedHandler.addHandler(new UnableNativeVpnTypeHandler(context));
        attrsHandler.addHandler(typeRefreshedHandler);
        attrsHandler.handle(request, response);

        assertEquals(3, GameTypeHelper.getInstance().getMainType("com.example.game"));
        assertEquals(0, GameTypeHelper.getInstance().getMainType("com.example.other"));
        assertTrue(SpUtils.getInstance(context, "sp_total_info").getBoolean("game_type_switch", false));
        AppExtraBean extra = repository.getAppExtra("com.example.game");
        assertEquals("1,2", extra.getArea());
        assertEquals(1, extra.getGms());
    }

    @Test
    public void aLocalGamesNativeTypeIsStored() {
        Context context = RuntimeEnvironment.getApplication();
        GameAttrsRequest.PackageInfo info = new GameAttrsRequest.PackageInfo();
        info.setPkgName("com.example.local");
        info.setPkgId(1);
        Map<Integer, String> ids = new HashMap<>();
        ids.put(1, "com.example.local");
        GameAttrsRequest request = new GameAttrsRequest.Builder().addPackageInfo(info).pkgsIdMap(ids).imported(true).build();
        GameAttrsResponse response = new Gson().fromJson("{\"pkgs\":[{\"pkgid\":1,\"pkg\":\"com.example.local\",\"gametype\":\"1\",\"attr\":\"128\"}]}",
                GameAttrsResponse.class);

        new NativeTypeHandler(context).handle(request, response);

        assertEquals(128, AppRepository.getInstance(context).getAppNativeGameType("com.example.local").attr);
    }

    @Test
    public void aNativeVpnGameIsListedOnceWhateverItsOtherBits() {
        Context context = RuntimeEnvironment.getApplication();
        GameTypeHelper helper = GameTypeHelper.getInstance();
        helper.updateTypeByName(context, "com.example.vpn", "ext", GameTypeHelper.TYPE_INSTALL_NATIVE_VPN | 1);
        helper.updateTypeByName(context, "com.example.both", "main", GameTypeHelper.TYPE_UNABLE);
        helper.updateTypeByName(context, "com.example.both", "ext", GameTypeHelper.TYPE_INSTALL_NATIVE_VPN);

        List<String> games = helper.getUnableAndNativeVpnGame();

        assertTrue(games.contains("com.example.vpn"));
        assertEquals(1, Collections.frequency(games, "com.example.both"));
    }
}
