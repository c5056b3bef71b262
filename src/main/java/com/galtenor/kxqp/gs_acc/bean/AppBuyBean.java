/*
 * Records a purchase for a package as packageName plus an encoded detail string. initData decodes
 * detail with Base64XorUtil, parses the result as JSON and stores its pkg, rid and name in a
 * DAppBuyBean. isBuy then checks that decoded data against this bean's package and the rid held by
 * SPAESUtil. isBuy returns false until initData has run successfully, so initData must come first.
 */
package com.galtenor.kxqp.gs_acc.bean;

import android.content.Context;

import com.galtenor.app.util.Base64XorUtil;
import com.galtenor.app.util.LogUtil2;
import com.galtenor.kxqp.gs_acc.util.SPAESUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AppBuyBean {
    private static final String TAG = "AppBuyBean";
    public String packageName;
    public String detail = "";

    @Override
    public String toString() {
        return "AppBuyBean{" +
                "packageName='" + packageName + '\'' +
                ", detail='" + detail + '\'' +
                ", mDAppBuyBean=" + mDAppBuyBean +
                '}';
    }

    /**
     * Compares package and detail text only. Any null bean or null field gives false, so two beans
     * both missing a package are not the same. Example: ("a","x") against ("a","x") gives true;
     * ("a","x") against ("a","y") gives false.
     */
    public static boolean contentSame(AppBuyBean bean, AppBuyBean bean1) {
        if (bean == null || bean1 == null || bean.packageName == null
                || bean1.packageName == null || bean.detail == null || bean1.detail == null) {
            return false;
        }
        if (bean.packageName.equals(bean1.packageName) && bean.detail.equals(bean1.detail))
            return true;
        return false;
    }

    class DAppBuyBean {
        public String packageName;
        public String rid;
        public String appName;

        @Override
        public String toString() {
            return "DAppBuyBean{" +
                    "packageName='" + packageName + '\'' +
                    ", rid='" + rid + '\'' +
                    ", appName='" + appName + '\'' +
                    '}';
        }
    }

    public DAppBuyBean mDAppBuyBean;
    public static final String TYPE_KEY_MAIN = "main";

    /**
     * A parse failure is caught and printed, leaving mDAppBuyBean as it was. optString fills
     * missing keys with empty strings, so a decoded object without rid still builds a bean whose
     * rid is "".
     */
    public void initData() {
        if (detail != null) {
            String json = Base64XorUtil.decodeXorEncoded(detail, Base64XorUtil.defaultKey, "utf-8");
            try {
                JSONObject jsonObject = new JSONObject(json);
                LogUtil2.d(TAG, "initData  jsonObject:" + jsonObject);
                String pkg = jsonObject.optString("pkg");
                String rid = jsonObject.optString("rid");
                String name = jsonObject.optString("name");
                mDAppBuyBean = new DAppBuyBean();
                mDAppBuyBean.packageName = pkg;
                mDAppBuyBean.rid = rid;
                mDAppBuyBean.appName = name;
                LogUtil2.d(TAG, "initData  mDAppBuyBean:" + mDAppBuyBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 是否已购买：包名与rid都匹配
     */
    public boolean isBuy(Context context) {
        LogUtil2.d(TAG, "isBuy ");
        //packageName 满包名
        if (mDAppBuyBean == null || mDAppBuyBean.packageName == null ||//内容没获取到
                mDAppBuyBean.rid == null || packageName == null) {
            return false;
        }

        String rid = SPAESUtil.getInstance().getRid(context);
        LogUtil2.d(TAG, "isBuy rid" + rid);
        LogUtil2.d(TAG, "isBuy rid" + rid + " rid1:" + mDAppBuyBean.rid);
        LogUtil2.d(TAG, "isBuy pkg" + mDAppBuyBean.packageName + " pkg1:" + packageName);
        // Both the locally stored rid and the full package name must equal the decoded values; a
        // null local rid gives false.
        if (rid != null && rid.equals(mDAppBuyBean.rid) && packageName.equals(mDAppBuyBean.packageName)) {
            return true;
        }
        return false;
    }

}
