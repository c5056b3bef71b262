package com.galtenor.kxqp.ui.vip2;

import static com.galtenor.kxqp.ui.fragment.GameLibraryTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import com.cyreno.rapid.R;
import com.galtenor.kxqp.data.RespUserInfo;
import com.galtenor.kxqp.network.client.NetworkJsonHolder;
import com.galtenor.kxqp.network.result.Response;
import com.galtenor.kxqp.gs_acc.util.GSUtil;
import com.galtenor.kxqp.ui.vip.VipManager;
import com.galtenor.kxqp.ui.vip2.widget.VipPurchaseFooterView;
import com.galtenor.kxqp.util.UserManager;
import com.galtenor.user.account.api.AccountServiceHolder;

import localserver.LocalServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

/** The VIP page: goods and the best coupon from the server; WeChat absent, Alipay's order left unpaid, WeChat's order queried on return. */
@RunWith(RobolectricTestRunner.class)
public class VipPurchaseFragmentTest {
    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.startForApp();
    }

    @Test
    public void goodsAndCouponFromTheServerAndAnUnpaidOrderGrantsNothing() throws Exception {
        LocalServer.startForApp().awaitStartUserInfo();
        Response<Object> sent = NetworkJsonHolder.execute(AccountServiceHolder.getService().sendCode("13900000001"));
        Response<RespUserInfo> login = NetworkJsonHolder.execute(AccountServiceHolder.getService()
                .login("13900000001", "0", "", String.valueOf(((Map<?, ?>) sent.data()).get("code"))));
        UserManager.setUser(login.data().getUserInfo());

        GSUtil.receiveCoupon(); // as the accelerate page does on sign-in
        GSUtil.getVoucher();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VipActivity.class);
        ActivityController<VipActivity> controller = Robolectric.buildActivity(VipActivity.class, intent).setup();
        VipActivity activity = controller.get();
        waitFor(() -> activity.findViewById(R.id.tv_current_price) != null);
        assertEquals("¥18", ((TextView) activity.findViewById(R.id.tv_current_price)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.tv_coupon)).getText().toString().contains("off VIP"));

        // WeChat, the default, is not on this device: no order is made
        VipPurchaseFooterView footer = activity.findViewById(R.id.vip_purchase_footer);
        footer.setAgreementChecked(true);
        footer.findViewById(R.id.btn_purchase).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(0, LocalServer.startForApp().received("apiservice/boost/pay/order/create").size());

        // Alipay: the order is made, the billing stand-in leaves it unpaid, no VIP
        ShadowToast.reset();
        footer.findViewById(R.id.rb_alipay).performClick();
        footer.findViewById(R.id.btn_purchase).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(1, LocalServer.startForApp().received("apiservice/boost/pay/order/create").size());
        assertFalse(VipManager.Companion.getInstance(activity).isVip());

        // WeChat installed: back from it with the order unpaid, the status dialog opens while the order is asked
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(weChat);
        footer.findViewById(R.id.rb_wechat_pay).performClick();
        footer.findViewById(R.id.btn_purchase).performClick();
        LocalServer server = LocalServer.startForApp();
        waitFor(() -> server.received("apiservice/boost/pay/order/create").size() == 2);
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        String title = activity.getString(R.string.warm_reminder);
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.findViewById(R.id.tv_title) != null
                && title.equals(((TextView) d.findViewById(R.id.tv_title)).getText().toString())));
    }
}
