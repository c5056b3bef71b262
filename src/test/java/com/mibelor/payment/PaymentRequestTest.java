package com.mibelor.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.LifecycleRegistry;

import com.mibelor.payment.h5.PaymentWebActivity;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A purchase through PaymentRequest.Builder, the charge factory the app sets at start and the app's
 * server (its local replacement), where every order stays unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentRequestTest {
    private static LocalServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalServer.startForApp();
    }

    /** The last order the server received (both tests order from it). */
    private LocalServer.Req order() {
        List<LocalServer.Req> orders = server.received("apiservice/boost/pay/order/create");
        return orders.get(orders.size() - 1);
    }

    @Test
    public void alipayOrderIsCreatedAndAnswersUnpaid() {
        ComponentActivity activity = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        RecordingProcessor processor = new RecordingProcessor(1);

        pay(activity, 1, processor);

        waitFor(() -> processor.events.contains("error 3"));
        assertEquals(2, processor.events.size());
        assertEquals("charge " + processor.orderNo, processor.events.get(0));
        assertEquals("1", order().str("goodsId"));
        assertEquals("1", order().str("payType"));
        assertEquals("C1", order().str("couponId"));
        assertEquals(0, processor.queries);
    }

    @Test
    public void h5OrderOpensThePaymentPageAndQueriesTheOrderOnReturn() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        ActivityController<ComponentActivity> controller = Robolectric.buildActivity(ComponentActivity.class).setup();
        RecordingProcessor processor = new RecordingProcessor(16);
        LifecycleRegistry lifecycle = (LifecycleRegistry) controller.get().getLifecycle();
        int observers = lifecycle.getObserverCount();

        pay(controller.get(), 6, processor);

        // the request watches the page's lifecycle once the order is made
        waitFor(() -> processor.orderNo != null && lifecycle.getObserverCount() > observers);
        String pageUrl = server.baseUrl() + "pay/page?orderNo=" + processor.orderNo;
        Intent page = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(PaymentWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(pageUrl, page.getStringExtra("url"));
        assertEquals(6, page.getIntExtra("channel", 0));
        PaymentWebActivity web = Robolectric.buildActivity(PaymentWebActivity.class, page).setup().get();
        WebView webView = web.findViewById(R.id.zmpayment_webview);
        assertEquals(pageUrl, shadowOf(webView).getLastLoadedUrl());
        Object bridge = shadowOf(webView).getJavascriptInterface("zmpayment");
        // the page's script asks for the user and token with no arguments
        for (String call : new String[]{"getUserInfo", "getToken"}) {
            Method method = bridge.getClass().getMethod(call);
            assertTrue(method.isAnnotationPresent(JavascriptInterface.class));
            assertNotNull(method.invoke(bridge));
        }

        // back from the payment page: the order is queried, and it is unpaid
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        waitFor(() -> processor.events.contains("error 16"));
        assertEquals(1, processor.queries);
        assertFalse(processor.events.contains("paid"));
    }

    private static void pay(ComponentActivity activity, int payType, ChargeProcessor processor) {
        new PaymentRequest.Builder()
                .setActivity(activity)
                .setLifecycle(activity.getLifecycle())
                .setParams(new ChannelCodes() {
                    public int getChannelId() { return 3; }
                    public int getPayTypeCode() { return payType; }
                    public int getPayMethodCode() { return 1990; }
                })
                .setGoods(new Goods() {
                    public String getId() { return "1"; }
                    public int getType() { return 2; }
                    public int getCount() { return 1; }
                    public List<Goods> getMultiGoods() { return null; }
                })
                .setOrderInfo("C1")
                .setCallback(processor)
                .pay();
    }

    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Answers queryStatus from a fixed list and records the callbacks in order. */
    static class RecordingProcessor extends ChargeProcessor {
        final List<String> events = new CopyOnWriteArrayList<>();
        final Deque<Integer> statuses = new ArrayDeque<>();
        volatile int queries;

        RecordingProcessor(Integer... statuses) {
            this.statuses.addAll(Arrays.asList(statuses));
        }

        @Override
        public int queryStatus() {
            queries++;
            return statuses.size() > 1 ? statuses.poll() : statuses.peek();
        }

        volatile String orderNo;

        @Override
        public void onCharge() {
            orderNo = getCharge().getOrderNo();
            events.add("charge " + orderNo);
        }

        @Override
        public void onError(int code, String message) {
            events.add("error " + code);
        }

        @Override
        public void onQuery() {
            events.add("paid");
        }

        @Override
        public void onConfirm() {
            events.add("cancelled");
        }
    }
}
