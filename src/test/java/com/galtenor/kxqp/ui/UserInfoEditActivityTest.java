package com.galtenor.kxqp.ui;

import static com.galtenor.kxqp.ui.fragment.GameLibraryTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.cyreno.rapid.R;
import com.galtenor.kxqp.data.RespUserInfo;
import com.galtenor.kxqp.network.client.NetworkJsonHolder;
import com.galtenor.kxqp.network.result.Response;
import com.galtenor.kxqp.util.UserManager;
import com.galtenor.user.account.api.AccountServiceHolder;
import com.galtenor.user.account.ui.destroy.ActivityAccountDestroy;
import com.galtenor.user.account.util.AesUtil;
import com.zero.support.common.component.BaseDialog;

import localserver.LocalServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** The signed-in user's page: the server's values shown, an edited nickname saved on leaving, account deletion's page, log out. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoEditActivityTest {
    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.startForApp();
    }

    @Test
    public void showsTheServersUserSavesAnEditedNicknameAndLogsOut() throws Exception {
        LocalServer.startForApp().awaitStartUserInfo();
        AesUtil.aesKey = "0123456789abcdef"; // blank in the source: the saved values are stored encrypted
        Response<Object> sent = NetworkJsonHolder.execute(AccountServiceHolder.getService().sendCode("13900000001"));
        Response<RespUserInfo> login = NetworkJsonHolder.execute(AccountServiceHolder.getService()
                .login("13900000001", "0", "", String.valueOf(((Map<?, ?>) sent.data()).get("code"))));
        UserManager.setUser(login.data().getUserInfo());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoEditActivity.class);
        UserInfoEditActivity page = Robolectric.buildActivity(UserInfoEditActivity.class, intent).setup().get();
        TextView phone = page.findViewById(R.id.tv_user_phone);
        waitFor(() -> phone.getText().length() > 0);
        assertTrue(phone.getText().toString().endsWith("0001"));
        assertFalse(phone.getText().toString().contains("13900000001"));

        page.findViewById(R.id.rl_user_nickname).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Neo");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        page.onBackPressed();
        waitFor(page::isFinishing);
        assertTrue(page.isFinishing());
        assertEquals("Neo", UserManager.getUser().getNickName());

        UserInfoEditActivity again = Robolectric.buildActivity(UserInfoEditActivity.class, intent).setup().get();
        again.findViewById(R.id.tv_destroy).performClick();
        assertEquals(ActivityAccountDestroy.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        again.findViewById(R.id.tv_login_out).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // a neutral answer shows the dialog again, and the answer to that one still counts
        ((BaseDialog) ShadowDialog.getLatestDialog()).getHandler().onButtonClick(null, DialogInterface.BUTTON_NEUTRAL);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(again.isFinishing());
        assertFalse(UserManager.isLoggedIn());
    }
}
