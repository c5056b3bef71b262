package com.android.app.util.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Resources looked up by name in the app's package; an unknown name gives 0 (or null).
 */
public class ResourceUtil {

    private static int identifier(Context context, String name, String type) {
        if (context == null || name == null) return 0;
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return identifier(context, name, "id");
    }

    public static int getIdOfDrawable(Context context, String name) {
        return identifier(context, name, "drawable");
    }

    public static int getIdOfStyle(Context context, String name) {
        return identifier(context, name, "style");
    }

    public static int getIdOfAnim(Context context, String name) {
        return identifier(context, name, "anim");
    }

    public static int getIdofLayout(Context context, String name) {
        return identifier(context, name, "layout");
    }

    public static String getString(Context context, String name) {
        int id = identifier(context, name, "string");
        return id == 0 ? name : context.getString(id);
    }

    public static Drawable getDrawable(Context context, String name) {
        int id = getIdOfDrawable(context, name);
        return id == 0 ? null : context.getResources().getDrawable(id, context.getTheme());
    }

    public static Animation getAnim(Context context, String name) {
        return AnimationUtils.loadAnimation(context, getIdOfAnim(context, name));
    }

    public static View getLayout(Context context, String name) {
        return LayoutInflater.from(context).inflate(getIdofLayout(context, name), null);
    }

    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
