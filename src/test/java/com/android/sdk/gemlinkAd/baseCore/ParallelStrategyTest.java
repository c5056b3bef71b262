package com.android.sdk.gemlinkAd.baseCore;

import static com.android.sdk.gemlinkAd.AdTestSupport.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.os.HandlerThread;

import com.android.sdk.gemlinkAd.baseCore.core.avds.bean.ParallelAdBean;
import com.android.sdk.gemlinkAd.plat.csj.CsjRewardAvd;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The rules the loaders rest on: the best ad by price, the round's timeout, the api ad cache. */
@RunWith(RobolectricTestRunner.class)
public class ParallelStrategyTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final boolean[] decided = {false};

    private static ParallelAdBean bean(int plat, String adId, int price) {
        ParallelAdBean bean = new ParallelAdBean();
        bean.adPlat = plat;
        bean.adId = adId;
        bean.price = price;
        bean.level = 1;
        return bean;
    }

    private RewardParallelStrategy strategy(ParallelAdBean... beans) {
        AdSocketClient session = new AdSocketClient();
        session.adTag = "A";
        RewardParallelStrategy strategy = new RewardParallelStrategy();
        strategy.initManager(context, "reward_pos", session.groupAdConfigList(Arrays.asList(beans)), session,
                () -> decided[0] = true);
        for (ParallelAdBean bean : beans) {
            strategy.adBeanTMap.put(bean, new CsjRewardAvd(null));
        }
        // the round's dispatcher, which startLoad would create along with its loading threads
        HandlerThread dispatch = new HandlerThread("dispatch");
        dispatch.start();
        strategy.handler = new ParallelLoadHandler(strategy, dispatch.getLooper(), dispatch);
        return strategy;
    }

    private static void settle(RewardParallelStrategy strategy, ParallelAdBean bean, LoadState state) {
        bean.setStatus(state);
        strategy.notifyAdBeanDone(bean);
    }

    @Test
    public void aFilledAdWaitsForHigherPricesThenWins() {
        ParallelAdBean low = bean(501, "low", 300);
        ParallelAdBean high = bean(502, "high", 500);
        RewardParallelStrategy strategy = strategy(low, high);

        settle(strategy, low, LoadState.LOAD_SUCCESS);
        assertFalse(strategy.hasBestAd);
        settle(strategy, high, LoadState.NO_AD);
        waitFor(() -> decided[0]);
        assertSame(low, strategy.bestParallelAdBean);
        assertSame(strategy.adBeanTMap.get(low), strategy.bestParallelAd);
        strategy.destroySelf();
    }

    @Test
    public void theHighestFilledPriceWins() {
        ParallelAdBean low = bean(501, "low", 300);
        ParallelAdBean high = bean(502, "high", 500);
        RewardParallelStrategy strategy = strategy(low, high);

        settle(strategy, high, LoadState.LOAD_SUCCESS);
        waitFor(() -> decided[0]);
        assertSame(high, strategy.bestParallelAdBean);
        strategy.destroySelf();
    }

    @Test
    public void atTheRoundTimeoutTheFilledAdWinsOverOnesStillLoading() {
        ParallelAdBean low = bean(501, "low", 300);
        ParallelAdBean high = bean(502, "high", 500);
        RewardParallelStrategy strategy = strategy(low, high);
        high.setStatus(LoadState.STARTED);
        settle(strategy, low, LoadState.LOAD_SUCCESS);
        assertFalse(strategy.hasBestAd);

        strategy.onLoadTimeOut("test");
        strategy.loadAdHasTimeOut = true;
        strategy.notifyResult((ParallelAdBean) strategy.resultAdBeanList.get(0));
        waitFor(() -> decided[0]);
        assertSame(low, strategy.bestParallelAdBean);
        strategy.destroySelf();
    }

    @Test
    public void noFilledAdEndsTheRoundWithoutABestAd() {
        ParallelAdBean only = bean(501, "only", 300);
        RewardParallelStrategy strategy = strategy(only);
        settle(strategy, only, LoadState.NO_AD);
        waitFor(() -> decided[0]);
        assertNull(strategy.bestParallelAdBean);
        strategy.destroySelf();
    }

    @Test
    public void apiAdsOlderThanAnHourAreNotUsed() throws Exception {
        AdSocketClient session = new AdSocketClient();
        ParallelAdBean fresh = bean(1000, "fresh", 200);
        ParallelAdBean stale = bean(1000, "stale", 900);
        fresh.adData = new JSONObject();
        stale.adData = new JSONObject();
        fresh.apiLoadSuccessTime = System.currentTimeMillis();
        stale.apiLoadSuccessTime = System.currentTimeMillis() - 3600000L;
        session.apiParallelAdBeanList.addAll(Arrays.asList(fresh, stale));
        assertSame(fresh, session.getHighestPriceApiAdBean(context));
        fresh.apiLoadSuccessTime = stale.apiLoadSuccessTime;
        assertNull(session.getHighestPriceApiAdBean(context));
    }
}
