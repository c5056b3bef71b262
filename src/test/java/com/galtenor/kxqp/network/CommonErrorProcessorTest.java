package com.galtenor.kxqp.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cyreno.rapid.R;
import com.galtenor.kxqp.data.UserInfo;
import com.galtenor.kxqp.network.api.GoodsApi;
import com.galtenor.kxqp.network.result.Response;
import com.galtenor.kxqp.network.service.ApiService;
import com.galtenor.kxqp.ui.dialog.ConfirmDialog;
import com.galtenor.kxqp.util.UserManager;
import com.galtenor.user.account.ActivityLogin;

import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An HTTP 401 signs the user out and asks for a login on the current screen; the anti-addiction call goes straight to login. */
@RunWith(RobolectricTestRunner.class)
public class CommonErrorProcessorTest {

    private static UserInfo signedIn() {
        return new UserInfo(1L, "user", 1, 7L, "nick", 0, "", "", 100L, 0L, 0L, 1L,
                "", 0, "", "", 0, "", "", 0, "", "token", 0L);
    }

    private static retrofit2.Response<Response<Object>> unauthorized() {
        return retrofit2.Response.error(401, ResponseBody.create(null, ""));
    }

    @Test
    public void unauthorizedSignsOutThenAsksForLogin() {
        Application app = RuntimeEnvironment.getApplication();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        // the anti-addiction call goes straight to the login page
        UserManager.setUser(signedIn());
        retrofit2.Call antiAddiction = ApiClient.INSTANCE.getRetrofit().create(ApiService.class)
                .getAntiAddictionInfo(ApiClient.stringToRequestBody("{}"));
        new CommonErrorProcessor().processErrorResponse(antiAddiction, unauthorized());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(UserManager.isLoggedIn());
        assertEquals(ActivityLogin.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // any other call: signed out, and a dialog on the current screen says the account went off line
        UserManager.setUser(signedIn());
        retrofit2.Call vipAct = ApiClient.INSTANCE.getRetrofit().create(GoodsApi.class).getVipByAct("1");
        Response<Object> result = new CommonErrorProcessor().processErrorResponse(vipAct, unauthorized());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(401, result.code());
        assertFalse(UserManager.isLoggedIn());
        ConfirmDialog dialog = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ConfirmDialog) dialog = (ConfirmDialog) f;
        }
        assertNotNull(dialog);
        TextView message = dialog.getDialog().findViewById(R.id.msg);
        assertEquals(app.getString(R.string.force_off_line), message.getText().toString());
    }
}
