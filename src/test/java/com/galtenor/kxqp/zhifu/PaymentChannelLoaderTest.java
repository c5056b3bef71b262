package com.galtenor.kxqp.zhifu;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.galtenor.kxqp.ui.vip2.VipConstants;

import localserver.LocalServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The VIP page's pay channels: each button's pay method, provider type and scene, as the server offers them. */
@RunWith(RobolectricTestRunner.class)
public class PaymentChannelLoaderTest {
    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.startForApp();
    }

    @Test
    public void channelsOfTheVipPagesVersion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();

        List<PaymentChannel> channels = PaymentChannelLoader.load(app, VipConstants.INSTANCE.getVersion());
        List<String> codes = new ArrayList<>();
        for (PaymentChannel c : channels) codes.add(c.getPayMethod() + "/" + c.getPayTypeCode() + "/" + c.getChannelId());
        // Alipay SDK, WeChat SDK, mini program (WeChat button), H5 page (Alipay button)
        assertEquals(List.of("1/1/1", "2/2/1", "2/5/2", "1/6/3"), codes);
    }
}
