package com.galtenor.kxqp.permission;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The store app's use, as the dialog asking to clear its data checks it after the settings page. */
@RunWith(RobolectricTestRunner.class)
public class AppUsageCheckerTest {

    @Test
    public void aStoreAppThatIsNotInstalledCountsAsUnused() {
        assertFalse(AppUsageChecker.isVendingAppUsed(RuntimeEnvironment.getApplication(), 30, true));
    }
}
