/*
 * Process-wide singleton, obtained through getInstance, that finds views by resource id name.
 * findId resolves the name with ConvertSource.getId against the view's own context.
 * findIdAndSetTag does the same and also tags the found child with an index.
 */
package com.galtenor.kxqp.gs_acc.util;

import android.content.Context;
import android.view.View;

public class FindViewUtil {

    private static final String TAG = "FindViewUtil";
    /**
     * volatile lets the double-checked creation in getInstance publish a fully built object to
     * other threads.
     */
    private volatile static FindViewUtil mFindViewUtil;
    private String pkgName ;

    private FindViewUtil(Context app) {
        pkgName = app.getPackageName();
    }

    public static FindViewUtil getInstance(Context context) {
        if (mFindViewUtil == null) {
            synchronized (FindViewUtil.class) {
                if (mFindViewUtil == null) {
                    // Stores the application context so the singleton does not hold an Activity.
                    // Falls back to the given context when there is none.
                    Context applicationContext = context.getApplicationContext();
                    if(applicationContext == null) {
                        applicationContext = context;
                    }
                    mFindViewUtil = new FindViewUtil(applicationContext);
                }
            }
        }
        return mFindViewUtil;
    }

    /**
     * A null view gives null. The id name is resolved against the view's context, not the stored
     * package name.
     */
    public View findId(String idName,View view) {
        return view==null?null:view.findViewById(ConvertSource.getId(view.getContext(), idName));
    }
    
    public View findIdAndSetTag(View parent,String idName,int index) {
        if (parent == null){
            return null;
        }
        View child = findId(idName,parent);
        if (child !=null ) {
            // The tag is the boxed Integer index. When no child is found, nothing is tagged and
            // null is returned.
            child.setTag(index);
        }
        return child ;
    }
}
