package com.galtenor.kxqp.ui.vip2.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.cyreno.rapid.R;
import com.galtenor.kxqp.zhifu.PaymentChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VipPurchaseFooterViewTest {
    private final PaymentChannel alipay = new PaymentChannel("alipay", 1, 1, 0);
    private final PaymentChannel wechat = new PaymentChannel("wechat", 2, 2, 0);
    private final List<PaymentChannel> selected = new ArrayList<>();
    private final List<PaymentChannel> purchased = new ArrayList<>();

    private VipPurchaseFooterView footer() {
        VipPurchaseFooterView footer = new VipPurchaseFooterView(RuntimeEnvironment.getApplication());
        footer.setOnPaymentActionListener(new VipPurchaseFooterView.PaymentActionListener() {
            @Override
            public void onCouponClicked() {
            }

            @Override
            public void onChannelSelected(PaymentChannel channel) {
                selected.add(channel);
            }

            @Override
            public void onPurchaseClicked(PaymentChannel channel) {
                purchased.add(channel);
            }
        });
        return footer;
    }

    @Test
    public void weChatIsTheDefaultAndAPurchaseNeedsTheAgreementTicked() {
        VipPurchaseFooterView footer = footer();
        footer.setPaymentChannels(Arrays.asList(alipay, wechat));
        assertSame(wechat, footer.getSelectedPaymentChannel());
        assertSame(wechat, selected.get(selected.size() - 1));

        footer.findViewById(R.id.btn_purchase).performClick();
        assertTrue("no purchase before the agreement is ticked", purchased.isEmpty());

        footer.findViewById(R.id.rb_alipay).performClick();
        assertSame(alipay, selected.get(selected.size() - 1));
        footer.setAgreementChecked(true);
        footer.findViewById(R.id.btn_purchase).performClick();
        assertEquals(Collections.singletonList(alipay), purchased);
    }

    @Test
    public void unknownChannelsHideThePaymentChoiceAndSelectNothing() {
        VipPurchaseFooterView footer = footer();
        footer.setPaymentChannels(Collections.singletonList(new PaymentChannel("card", 9, 9, 0)));
        assertEquals(View.GONE, footer.findViewById(R.id.rg_pay_type).getVisibility());
        footer.setAgreementChecked(true);
        footer.findViewById(R.id.btn_purchase).performClick();
        assertTrue(purchased.isEmpty());
        assertTrue(selected.isEmpty());
    }
}
