package com.galtenor.kxqp.push;

import android.content.Context;

import com.android.app.util.phone.ApkInfoHelper;
import com.android.spush.PushItem;
import com.android.spush.SPushMustData;
import com.galtenor.kxqp.GameUtilBuild;
import com.galtenor.kxqp.SmtServService;
import com.galtenor.kxqp.util.ApiUrls;
import com.galtenor.kxqp.util.UserManager;

import java.util.Collections;
import java.util.List;

/** What the push service needs from this app: its host service, the pull URL on the API base and the user. */
public class PushConfig extends SPushMustData {

    public PushConfig(Context context) {
    }

    @Override
    public String getHostClassName(Context context) {
        return SmtServService.class.getName();
    }

    @Override
    public String getUrlPush(Context context) {
        return ApiUrls.baseUrl + "pushsvc/message/pull";
    }

    @Override
    public String getCompVersion(Context context) {
        return ApkInfoHelper.getVersionName(context);
    }

    @Override
    public boolean isLoginStatus(Context context) {
        return UserManager.isLoggedIn();
    }

    @Override
    public String getRid(Context context) {
        return UserManager.getRidString();
    }

    @Override
    public String getUserId(Context context) {
        return GameUtilBuild.getUqId(context);
    }

    @Override
    public List<String> getSupportMessageCategories() {
        return Collections.singletonList(PushItem.CATEGORY_NOTIFY);
    }
}
