/*
 * Resolves layout resource ids by name through ConvertSource.getLayoutId and inherits the
 * remaining resource helpers from ResourceUtil.
 */
package com.galtenor.kxqp.gs_acc.consts;

import android.content.Context;
import android.graphics.Typeface;

import com.android.app.util.resource.ResourceUtil;
import com.galtenor.kxqp.gs_acc.util.ConvertSource;

/**
 * 应用市场，资源处理类
 */
public class ConvertData extends ResourceUtil {

    private static final String TAG = "ConvertData";

    /**
     * Passes the name straight through, so what an unknown name yields is decided by
     * ConvertSource.
     */
    public static int getIdOfLayout(Context c, String layoutName) {
        return ConvertSource.getLayoutId(c, layoutName);
    }

    public static Typeface getTypeface(Context c){
        return null;
    }

    public static Typeface getTypeface2(Context c){
        return null;
    }
}
