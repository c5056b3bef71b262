/*
 * A stateless singleton in front of AppVersionNameDataBaseHeleper that reads and writes version
 * records per package. The caller passes a context on each call, so the helper can be fetched then
 * instead of being kept here.
 */
package com.galtenor.kxqp.gs_acc.database.appdao;

import android.content.Context;

import com.galtenor.app.util.LogUtil2;
import com.galtenor.kxqp.gs_acc.bean.AppVersionBean;
import com.galtenor.kxqp.gs_acc.util.TextUtil;

public class AppVersionNameDBUtil {
    private static final String TAG = "AppVersionNameDBUtil";
    private static AppVersionNameDBUtil mAppVersionNameDBUtil;
    public static final String PACKAGE_NAME = "package_name";
    public static final String VERSION_CODE = "version_code";
    public static final String VERSION_NAME = "version_name";


    private AppVersionNameDBUtil(){}

    /**
     * Double-checked locking, so concurrent first calls create one instance. The object holds no
     * state, so sharing it has no effect on its results.
     */
    public static AppVersionNameDBUtil getInstance(){
        if (mAppVersionNameDBUtil == null) {
            synchronized (AppVersionNameDBUtil.class){
                if(mAppVersionNameDBUtil == null){
                    mAppVersionNameDBUtil = new AppVersionNameDBUtil();
                }
            }
        }
        return mAppVersionNameDBUtil;
    }

    /**
     * 查询一个item
     */
    public AppVersionBean queryItem(Context context,String packageName){
        LogUtil2.d(TAG, "queryItem  enter");
        // Passes the helper's result through unchanged, including a null return.
        return AppVersionNameDataBaseHeleper.getInstance(context).query(packageName);
    }

    /**
     * 插入一个item
     */
    public void insertItem(Context context,AppVersionBean appVersionBean){
        LogUtil2.d(TAG, "insertItem enter");
        // Beans that are null or have an empty pkgName never reach the database. Both cases log
        // the same "is null" message.
        if(appVersionBean != null && !TextUtil.isEmpty(appVersionBean.pkgName)){
            LogUtil2.d(TAG, "insertItem  appVersionBean:" + appVersionBean);
            AppVersionNameDataBaseHeleper.getInstance(context).insertToDB(appVersionBean);
        }else{
            LogUtil2.d(TAG, "insertItem fail because appVersionBean is null");
        }
    }

}
