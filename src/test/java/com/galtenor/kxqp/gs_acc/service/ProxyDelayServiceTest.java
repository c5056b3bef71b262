package com.galtenor.kxqp.gs_acc.service;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.galtenor.kxqp.gs_acc.bean.CityBean;
import com.galtenor.kxqp.gs_acc.consts.ProxyConfig;
import com.galtenor.kxqp.gs_acc.util.SPAESUtil;
import com.galtenor.kxqp.gs_acc.util.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Picking a game's optimal node from the server's delays and the delays measured here. */
@RunWith(RobolectricTestRunner.class)
public class ProxyDelayServiceTest {

    private static String node(String ip, String group, int vip) {
        return "[{\"ip\":\"" + ip + "\",\"port\":\"2000\",\"groupid\":\"" + group + "\",\"vipgroup\":" + vip + "}]";
    }

    @Test
    public void theOptimalNodeHasTheLowestServerPlusLocalDelayAmongHighSpeedNodes() {
        Context app = RuntimeEnvironment.getApplication();
        String nodes = "{\"hk\":" + node("10.0.0.1", "g1", 1) + ",\"jp\":" + node("10.0.0.2", "g2", 1)
                + ",\"sg\":" + node("10.0.0.3", "g3", 0) + ",\"us\":" + node("10.0.0.4", "g4", 1) + "}";
        ProxyConfig.get().apply(Arrays.asList(new CityBean("hk", "Hong Kong"), new CityBean("jp", "Japan"),
                new CityBean("sg", "Singapore"), new CityBean("us", "United States")),
                "{\"loadTarget\":" + nodes + ",\"ployTarget\":" + nodes + ",\"status\":{\"hk\":1}}");
        SpUtils config = SpUtils.getInstance(app, ProxyDelayService.SP_PROXY_DELAY_CONFIG);
        SPAESUtil.getInstance().setStringSPValueWithAesEncriptySync(config.getSp(), "org.sample.castlewar",
                "[{\"groupid\":\"g1\",\"delay\":\"80\"},{\"groupid\":\"g2\",\"delay\":\"20\"},"
                        + "{\"groupid\":\"g3\",\"delay\":\"1\"},{\"groupid\":\"g4\",\"delay\":\"1\"}]");
        config.putString("area_group_ids_org.sample.castlewar", "[]");
        ProxyDelayService.putTtlState("10.0.0.1load", 30);  // hk: 80 + 30
        ProxyDelayService.putTtlState("10.0.0.2load", 100); // jp: 20 + 100
        ProxyDelayService.putTtlState("10.0.0.3load", 5);   // sg: not a high-speed node
        ProxyDelayService.putTtlState("10.0.0.4load", 0);   // us: its delay is unusable

        assertEquals("hk", ProxyDelayService.getOptimalReginBean(app, "org.sample.castlewar", false).id);
    }

    @Test
    public void aGameWithNoSavedAreaMappingStillGetsItsOptimalNode() {
        Context app = RuntimeEnvironment.getApplication();
        String nodes = "{\"hk\":" + node("10.0.1.1", "g1", 1) + ",\"jp\":" + node("10.0.1.2", "g2", 1) + "}";
        ProxyConfig.get().apply(Arrays.asList(new CityBean("hk", "Hong Kong"), new CityBean("jp", "Japan")),
                "{\"loadTarget\":" + nodes + ",\"ployTarget\":" + nodes + ",\"status\":{\"hk\":1}}");
        SpUtils config = SpUtils.getInstance(app, ProxyDelayService.SP_PROXY_DELAY_CONFIG);
        SPAESUtil.getInstance().setStringSPValueWithAesEncriptySync(config.getSp(), "org.sample.skyrace",
                "[{\"groupid\":\"g1\",\"delay\":\"80\"},{\"groupid\":\"g2\",\"delay\":\"20\"}]");
        ProxyDelayService.putTtlState("10.0.1.1load", 30); // hk: 80 + 30, also the first city
        ProxyDelayService.putTtlState("10.0.1.2load", 10); // jp: 20 + 10

        assertEquals("jp", ProxyDelayService.getOptimalReginBean(app, "org.sample.skyrace", false).id);
    }
}
