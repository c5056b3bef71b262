package com.galtenor.kxqp.ui.gamelaunch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.galtenor.kxqp.pay.PayHelper;
import com.galtenor.kxqp.pay.bean.GoodsListBean;
import com.galtenor.kxqp.pay.bean.PayBean;

import kotlin.Pair;
import localserver.LocalServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The line-upgrade page's goods come from the server; a purchase the billing stand-in leaves unpaid is reported as not paid. */
@RunWith(RobolectricTestRunner.class)
public class VipViewModelTest {
    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.startForApp();
    }

    @Test
    public void goodsLoadAndAnUnpaidOrderIsNotBought() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VipViewModel model = new VipViewModel();
        model.setPayHelper(new PayHelper(activity, activity.getLifecycle()));
        model.getGoodsListLiveData().observeForever(value -> { });
        model.getPayResultLiveData().observeForever(value -> { });
        for (int i = 0; i < 300 && model.getGoodsListLiveData().getValue() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        GoodsListBean goods = model.getGoodsListLiveData().getValue().data();
        model.setGoodsList(goods);
        assertTrue(model.canShowGoods());
        assertEquals("VIP 1 month", goods.getVip().get(0).getTitle());

        model.setSelectedGoods(goods.getVip().get(0));
        model.startPayFlow(activity);
        assertTrue(model.getSubmitPayLiveData().getValue());
        PayBean payBean = new PayBean();
        payBean.setOrderName(model.getOrderName(activity));
        payBean.setOrderPrice(model.getOrderPrice());
        model.prepareOrder(activity, payBean);
        model.startPay();
        for (int i = 0; i < 300 && model.getPayResultLiveData().getValue() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Pair<Boolean, PayBean> result = model.getPayResultLiveData().getValue();
        assertFalse(result.getFirst());
        assertEquals("VIP 1 month", result.getSecond().getGoodsBean().getTitle());
        assertFalse(model.shouldCheckVipBought());
        // the order was made and its state asked: the billing stand-in leaves it unpaid
        assertEquals(1, LocalServer.startForApp().received("apiservice/boost/pay/order/create").size());
        assertEquals(1, LocalServer.startForApp().received("apiservice/boost/pay/order/status").size());
    }
}
