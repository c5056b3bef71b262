/*
 * Acts as one node of a launch interceptor chain over GaltenorAppInfo. It first syncs the app's
 * low-GMS value into the stored extra info, then either stops the launch or hands the data to the
 * next node through accept.
 */
package com.galtenor.kxqp.gs_acc.intercept;

import android.content.Context;
import android.util.Log;

import com.galtenor.kxqp.gs_acc.AppRepository;
import com.galtenor.kxqp.gs_acc.bean.AppExtraBean;
import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;
import com.galtenor.kxqp.gs_acc.helper.PlatSdkHelperOfLowGms;
import com.galtenor.kxqp.gs_acc.helper.UpdateAssistanceHelper;
import com.galtenor.kxqp.gs_acc.util.GameTypeHelper;
import com.galtenor.kxqp.gs_acc.util.Utils;

/**
 * Passes the launch on only after syncing the stored low-GMS flag. A low-GMS game is held back
 * when isLowGmsInstalled returns false.
 */
public class LowGmsInterceptor implements Interceptor<GaltenorAppInfo> {
    private static final String TAG = "Gspace64Interceptor";
    private Context mContext;
    private UpdateAssistanceHelper mUpdateAssistanceHelper;

    public LowGmsInterceptor(Context context) {
        mContext = context;
    }

    @Override
    public boolean intercept(Node<GaltenorAppInfo> chain) {
        Log.d(TAG, String.format("LowGmsInterceptor/intercept:thread(%s)",
                Thread.currentThread().getName()));
        GaltenorAppInfo data = chain.getData();
        GameTypeHelper gameTypeHelper = GameTypeHelper.getInstance();
        String gamePkg = data.getAppPackageName();
        // The extra info is looked up with uid 0 here.
        AppExtraBean extraBean = Utils.getAppExtraInfo(mContext, gamePkg, 0);
        // The bean is written back through AppRepository only when updateLowGms returns true.
        if (extraBean.updateLowGms(data.getLowGms())) {
            AppRepository.getInstance(mContext).updateAppExtraInfo(extraBean);
        }
        boolean isLowGms = gameTypeHelper.isLowGms(gamePkg, mContext);
        // Returning true without calling accept ends the chain here, so later nodes never see this
        // launch.
        if (isLowGms && !PlatSdkHelperOfLowGms.isLowGmsInstalled(mContext)) {
            return true;
        }
        return chain.accept(data);
    }
}
