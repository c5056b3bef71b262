package com.galtenor.kxqp.ui.ranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galtenor.kxqp.network.ApiClient;
import com.galtenor.kxqp.network.api.GoodsApi;
import com.galtenor.kxqp.network.client.NetworkJsonHolder;
import com.galtenor.kxqp.network.contract.ErrorProcessor;
import com.galtenor.kxqp.network.result.Response;
import com.galtenor.kxqp.ui.acctime.models.AccTimeDetailData;
import com.galtenor.kxqp.ui.acctime.models.AccTimeDetailInfo;
import com.galtenor.kxqp.util.UserManager;
import com.galtenor.user.account.api.AccountServiceHolder;
import com.galtenor.user.account.util.ApiConfig;

import localserver.LocalServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** The VIP time detail: each restore of the user's VIP time opens a record and the next pause closes it. */
@RunWith(RobolectricTestRunner.class)
public class AccTimeRepositoryTest {

    @Before
    public void setUp() throws Exception {
        LocalServer server = LocalServer.startForApp();
        // with no user yet, the start's refresh and heartbeat each time acceleration out (a pause 1.5 s on, then a refresh): let both pass
        for (int i = 0; i < 100 && server.received("boost/userinfo").size() < 3; i++) Thread.sleep(50);
        ApiConfig.initUrls();
        Application app = RuntimeEnvironment.getApplication();
        UserManager.init(app, null);
        ApiClient.init(app, false, JSONObject::new, new ErrorProcessor() {
            @Override
            public <T> Response<T> processErrorResponse(retrofit2.Call<Response<T>> call, retrofit2.Response<Response<T>> response) {
                return Response.error(response.code(), response.message());
            }
        });
    }

    @Test
    public void restoreAndPauseMakeTheDetailNewestFirst() {
        String phone = "13900000021";
        Map<?, ?> sent = (Map<?, ?>) NetworkJsonHolder.execute(AccountServiceHolder.getService().sendCode(phone)).data();
        UserManager.setUser(NetworkJsonHolder.execute(AccountServiceHolder.getService()
                .login(phone, "", "", String.valueOf(sent.get("code")))).data().getUserInfo());
        GoodsApi api = ApiClient.INSTANCE.getRetrofit().create(GoodsApi.class);
        NetworkJsonHolder.execute(api.switchConsumeTime("restore", "1"));
        NetworkJsonHolder.execute(api.switchConsumeTime("pause", "1"));
        NetworkJsonHolder.execute(api.switchConsumeTime("restore", "0"));

        AccTimeRepository repository = AccTimeRepository.Companion.getInstance();
        AccTimeDetailData first = repository.fetchAccTimeDetail(0, 1).data();
        assertEquals(2, first.getTotal());
        AccTimeDetailInfo open = first.getList().get(0);
        assertFalse(open.hasPauseDate());
        assertEquals(0, open.getRestoreClient());
        AccTimeDetailInfo closed = repository.fetchAccTimeDetail(1, 1).data().getList().get(0);
        assertTrue(closed.hasPauseDate());
        assertEquals(1, closed.getPauseClient());
        assertTrue(repository.fetchAccTimeDetail(2, 1).data().getList().isEmpty());

        UserManager.saveUserJson("");
        assertEquals(-99, repository.fetchAccTimeDetail(0, 1).code());
    }
}
