package com.galtenor.kxqp.ui.ranking;

import static com.galtenor.kxqp.ui.acctime.AccTimeDetailActivityTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.galtenor.kxqp.network.result.Response;
import com.galtenor.kxqp.ui.order.OrderData;
import com.mibelor.payment.Goods;
import com.mibelor.payment.PayRequest;
import com.mibelor.payment.PaymentCallback;
import com.mibelor.payment.PaymentManager;
import com.mibelor.payment.h5.H5Charge;

import localserver.LocalServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Orders made through the app's charge factory come back, newest first and unpaid, in the order list of the user who made them. */
@RunWith(RobolectricTestRunner.class)
public class OrderRepositoryTest {
    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.startForApp();
    }

    @Test
    public void eachUsersOrdersAreListedNewestFirstUnpaidAndFromAPosition() throws Exception {
        signIn("13900000281");
        H5Charge month = PaymentManager.INSTANCE.getChargeFactory().createH5Charge(request("1", 2));
        H5Charge year = PaymentManager.INSTANCE.getChargeFactory().createH5Charge(request("3", 1));
        assertEquals(36f, month.getAmount(), 0.001f);
        assertTrue(year.getUrl().startsWith(LocalServer.startForApp().baseUrl()));

        Response<OrderData> all = OrderRepository.Companion.getInstance().fetchOrders();
        assertTrue(all.isSuccessful());
        List<OrderData.Order> list = all.data().getList();
        assertEquals(2, list.size());
        assertEquals(year.getOrderNo(), list.get(0).getOrderId());
        assertEquals(month.getOrderNo(), list.get(1).getOrderId());
        assertEquals(0, list.get(0).isPay());

        List<OrderData.Order> rest = OrderRepository.Companion.getInstance().fetchOrders(0, 1).data().getList();
        assertEquals(1, rest.size());
        assertEquals(month.getOrderNo(), rest.get(0).getOrderId());

        // another user sees only the order they made
        signIn("13900000282");
        H5Charge theirs = PaymentManager.INSTANCE.getChargeFactory().createH5Charge(request("1", 1));
        list = OrderRepository.Companion.getInstance().fetchOrders().data().getList();
        assertEquals(1, list.size());
        assertEquals(theirs.getOrderNo(), list.get(0).getOrderId());
    }

    private static PayRequest request(String goodsId, int count) {
        return new PayRequest() {
            public String getOrderNo() { return ""; }
            public int getPayType() { return 6; }
            public int getSceneId() { return 1; }
            public int getAmountFen() { return 0; }
            public Activity getActivity() { return null; }
            public Lifecycle getLifecycleRef() { return null; }
            public PaymentCallback getProcessor() { return null; }
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) { }
            public Goods getGoods() {
                return new Goods() {
                    public String getId() { return goodsId; }
                    public int getType() { return 2; }
                    public int getCount() { return count; }
                    public List<Goods> getMultiGoods() { return null; }
                };
            }
        };
    }
}
