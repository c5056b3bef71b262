package com.galtenor.kxqp.network.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galtenor.kxqp.network.ApiClient;
import com.galtenor.kxqp.network.result.Response;
import com.galtenor.kxqp.ui.vip2.bean.VipGoodsBean;
import com.galtenor.kxqp.ui.vip2.bean.VipList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import localserver.LocalServer;

/** The VIP page's goods and the watch-video progress through GoodsApi against the local server. */
@RunWith(RobolectricTestRunner.class)
public class GoodsApiTest {
    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.startForApp();
    }

    @Test
    public void vipGoodsOfTheTypeAreListed() throws Exception {
        GoodsApi api = ApiClient.INSTANCE.getRetrofit().create(GoodsApi.class);
        Response<VipList> response = api.getGoods("1").execute().body();
        assertTrue(response.isSuccessful());
        assertFalse(response.data().getVipList().isEmpty());
        for (VipGoodsBean goods : response.data().getVipList()) {
            assertEquals(1, goods.getGoodsType());
        }
    }

    /** Not signed in: the server's HTTP 401 reaches the caller through the app's error processor as a token error. */
    @Test
    public void watchProgressNeedsASignedInUser() throws Exception {
        GoodsApi api = ApiClient.INSTANCE.getRetrofit().create(GoodsApi.class);
        Response<?> response = api.watchProgress().execute().body();
        assertTrue(response.isTokenInvalid());
    }
}
