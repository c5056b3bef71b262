package com.galtenor.kxqp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galtenor.kxqp.network.ApiClient;
import com.galtenor.kxqp.network.contract.ErrorProcessor;
import com.galtenor.kxqp.network.result.Response;
import com.galtenor.kxqp.ui.data.model.NodeBeanWrapper;
import com.galtenor.kxqp.ui.data.model.NodeManager;
import com.galtenor.kxqp.ui.data.model.ReginsBean;
import com.galtenor.user.account.util.ApiConfig;

import localserver.LocalServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A game's lines: its regions, common and VIP, and the nodes of a region, which a user without VIP time gets only for a common one. */
@RunWith(RobolectricTestRunner.class)
public class ProxyConfigUtilTest {

    @Test
    public void regionsAndTheNodesOfACommonRegion() throws Exception {
        LocalServer.startForApp();
        ApiConfig.initUrls();
        Application app = RuntimeEnvironment.getApplication();
        UserManager.init(app, null);
        ApiClient.init(app, false, JSONObject::new, new ErrorProcessor() {
            @Override
            public <T> Response<T> processErrorResponse(retrofit2.Call<Response<T>> call, retrofit2.Response<Response<T>> response) {
                return Response.error(response.code(), response.message());
            }
        });

        String pkg = "org.sample.skyrunner";
        ReginsBean regions = ProxyConfigUtil.loadRegions(app, pkg);
        assertEquals(List.of("hk", "jp"), names(regions.getCommon()));
        assertEquals(List.of("us"), names(regions.getVip()));

        NodeBeanWrapper nodes = ProxyConfigUtil.loadNodes(app, pkg, regions.getCommon().get(1));
        assertTrue(nodes.isValidate());
        assertEquals("127.0.0.1", nodes.getGameNode().getIp());
        assertFalse(nodes.getGameNode().getPort() == nodes.getLoginNode().getPort());
        assertSame(nodes, NodeManager.INSTANCE.getNode(pkg, "jp"));

        assertNull(ProxyConfigUtil.loadNodes(app, pkg, regions.getVip().get(0)));
    }

    private static List<String> names(List<ReginsBean.Region> regions) {
        List<String> out = new ArrayList<>();
        for (ReginsBean.Region r : regions) out.add(r.getRegion());
        return out;
    }
}
