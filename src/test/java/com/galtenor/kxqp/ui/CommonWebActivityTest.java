package com.galtenor.kxqp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galtenor.kxqp.data.ApiConstData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonWebActivityTest {

    private static String loadedUrl(Intent intent) {
        CommonWebActivity activity = Robolectric.buildActivity(CommonWebActivity.class, intent).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        return shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
    }

    @Test
    public void opensTheFixedPageOfItsSourceOrTheUrlItCarries() {
        Intent privacy = new Intent(RuntimeEnvironment.getApplication(), CommonWebActivity.class).putExtra("src", 0);
        assertEquals(ApiConstData.H5_DOMAIN + "privacy-policy", loadedUrl(privacy));

        Intent url = new Intent(RuntimeEnvironment.getApplication(), CommonWebActivity.class)
                .putExtra("src", 3).putExtra("url", ApiConstData.H5_DOMAIN + "html/some-page/");
        assertEquals(ApiConstData.H5_DOMAIN + "html/some-page/", loadedUrl(url));
    }

    @Test
    public void withoutAnAddressItCloses() {
        Intent none = new Intent(RuntimeEnvironment.getApplication(), CommonWebActivity.class).putExtra("src", 3);
        assertTrue(Robolectric.buildActivity(CommonWebActivity.class, none).setup().get().isFinishing());
    }
}
