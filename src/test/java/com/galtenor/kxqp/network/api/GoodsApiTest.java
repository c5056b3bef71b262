package com.galtenor.kxqp.network.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galtenor.kxqp.network.ApiClient;
import com.galtenor.kxqp.network.contract.ErrorProcessor;
import com.galtenor.kxqp.network.contract.RequestParamProvider;
import com.galtenor.kxqp.network.result.Response;
import com.galtenor.kxqp.ui.vip2.bean.VipGoodsBean;
import com.galtenor.kxqp.ui.vip2.bean.VipList;
import com.galtenor.kxqp.util.UserManager;
import com.galtenor.user.account.util.ApiConfig;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localserver.LocalServer;
import retrofit2.Call;

/** The VIP page's goods and the watch-video progress through GoodsApi against the local server. */
@RunWith(RobolectricTestRunner.class)
public class GoodsApiTest {
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.startForApp();
        ApiConfig.initUrls();
        Context app = RuntimeEnvironment.getApplication();
        UserManager.init(app, null);
        ApiClient.init(app, false, new RequestParamProvider() {
            @NotNull
            @Override
            public JSONObject getDeviceInfo() {
                return new JSONObject();
            }
        }, new ErrorProcessor() {
            @NotNull
            @Override
            public <T> Response<T> processErrorResponse(@NotNull Call<Response<T>> call, @NotNull retrofit2.Response<Response<T>> response) {
                return Response.error(response.code(), response.message());
            }
        });
    }

    @After
    public void tearDown() {
        System.setProperty(LocalServer.SETTING, server.baseUrl());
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

    @Test
    public void watchProgressNeedsASignedInUser() throws Exception {
        GoodsApi api = ApiClient.INSTANCE.getRetrofit().create(GoodsApi.class);
        Response<?> response = api.watchProgress().execute().body();
        assertFalse(response != null && response.isSuccessful());
    }
}
