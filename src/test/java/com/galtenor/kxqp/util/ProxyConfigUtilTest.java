package com.galtenor.kxqp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galtenor.kxqp.ui.data.model.NodeBeanWrapper;
import com.galtenor.kxqp.ui.data.model.NodeManager;
import com.galtenor.kxqp.ui.data.model.ReginsBean;

import localserver.LocalServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A game's lines: its regions, common and VIP, and the nodes of a region, which a user without VIP time gets only for a common one. */
@RunWith(RobolectricTestRunner.class)
public class ProxyConfigUtilTest {
    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.startForApp();
    }

    @Test
    public void regionsAndTheNodesOfACommonRegion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();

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
