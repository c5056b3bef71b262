package com.galtenor.kxqp.ui.ranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galtenor.kxqp.network.ApiClient;
import com.galtenor.kxqp.network.api.GoodsApi;
import com.galtenor.kxqp.network.client.NetworkJsonHolder;
import com.galtenor.kxqp.ui.acctime.models.AccTimeDetailData;
import com.galtenor.kxqp.ui.acctime.models.AccTimeDetailInfo;
import com.galtenor.kxqp.util.UserManager;
import com.galtenor.user.account.api.AccountServiceHolder;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The VIP time detail: each restore of the user's VIP time opens a record and the next pause closes it. */
@RunWith(RobolectricTestRunner.class)
public class AccTimeRepositoryTest {
    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.startForApp();
    }

    @Before
    public void setUp() throws Exception {
        // with no user yet, the start's refresh and heartbeat each time acceleration out (a pause 1.5 s on, then a refresh): let both pass
        LocalServer.startForApp().awaitStartUserInfo();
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
