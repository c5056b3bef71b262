package com.galtenor.kxqp.ui.test.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.galtenor.kxqp.ui.data.model.NodeBeanWrapper;
import com.galtenor.kxqp.ui.data.model.ProxyConfigBean;
import com.galtenor.kxqp.ui.test.TestConfigLoaderKt;
import com.galtenor.kxqp.ui.test.bean.TestFeedbackProxyBean;
import com.galtenor.kxqp.ui.test.bean.TestProxyBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules of the stored debug proxies that the test dialogs rest on. */
@RunWith(RobolectricTestRunner.class)
public class TestUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final TestUtil util = TestUtil.INSTANCE;

    @Test
    public void aNullBeanKeepsTheStoredProxyAndAnEmptyOneClearsIt() {
        util.saveProxy(context, "sp_test_key_game_ip", new TestProxyBean("1.2.3.4", "8388", "k", "p"));
        TestProxyBean saved = util.getSavedProxyBean(context, "sp_test_key_game_ip");
        assertEquals("1.2.3.4", saved.getIp());
        assertEquals("8388", saved.getPort());

        util.saveProxy(context, "sp_test_key_game_ip", null);
        assertEquals("1.2.3.4", util.getSavedProxyBean(context, "sp_test_key_game_ip").getIp());

        util.saveProxy(context, "sp_test_key_game_ip", new TestProxyBean());
        assertNull(util.getSavedProxyBean(context, "sp_test_key_game_ip"));
    }

    @Test
    public void feedbackWritesOnlyTheEntriesItCarriesAndClearAllDropsTheProxies() {
        util.saveProxy(context, "sp_test_key_dl_ip", new TestProxyBean("5.6.7.8", "1", "", ""));
        util.saveString(context, "sp_test_key_dns", "1.1.1.1");
        TestFeedbackProxyBean feedback = new TestFeedbackProxyBean();
        feedback.setMGameBean(new TestProxyBean("9.9.9.9", "2", "", ""));
        util.saveProxyFromFeedback(context, feedback);

        assertEquals("9.9.9.9", util.getSavedProxyBean(context, "sp_test_key_game_ip").getIp());
        assertEquals("5.6.7.8", util.getSavedProxyBean(context, "sp_test_key_dl_ip").getIp());
        assertNull(util.getSavedProxyBean(context, "sp_test_key_login_ip"));

        util.removeAllProxySp(context);
        assertNull(util.getSavedProxyBean(context, "sp_test_key_game_ip"));
        assertNull(util.getSavedProxyBean(context, "sp_test_key_dl_ip"));
        assertNull(util.getString(context, "sp_test_key_dns"));
    }

    @Test
    public void aFeedbackProxyWithoutAPortIsAppliedOnTheNextStartWithPortZero() {
        TestFeedbackProxyBean feedback = new TestFeedbackProxyBean();
        feedback.setMGameBean(new TestProxyBean("9.9.9.9", "", "k", ""));
        util.saveProxyFromFeedback(context, feedback);
        NodeBeanWrapper node = new NodeBeanWrapper();
        node.setGameNode(new NodeBeanWrapper.NodeBean());

        TestConfigLoaderKt.applySavedConfig(context, new ProxyConfigBean(node));
        assertEquals("9.9.9.9", node.getGameNode().getIp());
        assertEquals(0, node.getGameNode().getPort());
    }
}
