package com.galtenor.kxqp.zhifu;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.galtenor.kxqp.network.ApiClient;
import com.galtenor.kxqp.network.contract.ErrorProcessor;
import com.galtenor.kxqp.network.result.Response;
import com.galtenor.kxqp.ui.vip2.VipConstants;
import com.galtenor.kxqp.util.UserManager;
import com.galtenor.user.account.util.ApiConfig;

import localserver.LocalServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The VIP page's pay channels: each button's pay method, provider type and scene, as the server offers them. */
@RunWith(RobolectricTestRunner.class)
public class PaymentChannelLoaderTest {

    @Test
    public void channelsOfTheVipPagesVersion() throws Exception {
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

        List<PaymentChannel> channels = PaymentChannelLoader.load(app, VipConstants.INSTANCE.getVersion());
        List<String> codes = new ArrayList<>();
        for (PaymentChannel c : channels) codes.add(c.e() + "/" + c.getStatusCode() + "/" + c.getChannelId());
        // Alipay SDK, WeChat SDK, mini program (WeChat button), H5 page (Alipay button)
        assertEquals(List.of("1/1/1", "2/2/1", "2/5/2", "1/6/3"), codes);
    }
}
