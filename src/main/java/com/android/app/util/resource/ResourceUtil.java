package com.android.app.util.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;

import com.galtenor.kxqp.gs_acc.util.ConvertSource;

/**
 * Looks resources up by name in the app's package; the look-ups are those of ConvertSource.
 */
public class ResourceUtil {

    public static int getId(Context context, String name) {
        return ConvertSource.getId(context, name);
    }

    public static String getString(Context context, String name) {
        return ConvertSource.getString(context, name);
    }

    public static View getLayout(Context context, String name) {
        return ConvertSource.getLayout(context, name);
    }

    public static int getIdofLayout(Context context, String name) {
        return ConvertSource.getLayoutId(context, name);
    }

    public static Animation getAnim(Context context, String name) {
        return ConvertSource.getAnim(context, name);
    }

    public static int getIdOfAnim(Context context, String name) {
        return ConvertSource.getAnimId(context, name);
    }

    public static int getIdOfDrawable(Context context, String name) {
        return ConvertSource.getIdOfDrawable(context, name);
    }

    public static Drawable getDrawable(Context context, String name) {
        return ConvertSource.getDrawable(context, name);
    }

    public static int getIdOfStyle(Context context, String name) {
        return ConvertSource.getIdOfStyle(context, name);
    }

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
