/*
 * Converts dip to pixels using the system display metrics, and reads styled attributes from a
 * TypedArray that may be null, returning the default in that case.
 */
package com.galtenor.kxqp.util;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.TypedValue;

/**
 * <pre>
 *     desc   : 单位转换相关类
 * </pre>
 */
public class DimensionUtils {

    /**
     * dip转像素
     */
    public static float dipToPx(float dip) {
        // Resources.getSystem() needs no Context. At density 2.0, 8 dip gives 16.0 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * dip转像素
     */
    public static int dipToPxInt(float dip) {
        // The cast truncates toward zero, so 10.75 px becomes 10.
        return (int) dipToPx(dip);
    }

    /**
     * Each get*Attr returns defValue for a null array and otherwise defers to TypedArray, which
     * also returns defValue when the attribute is unset.
     */
    public static int getIntAttr(TypedArray typedArray, int id, int defValue) {
        if (typedArray == null) {
            return defValue;
        }
        return typedArray.getInt(id, defValue);
    }

    public static int getDimensionPixelOffsetAttr(TypedArray typedArray, int id, int defValue) {
        if (typedArray == null) {
            return defValue;
        }
        return typedArray.getDimensionPixelOffset(id, defValue);
    }

    public static boolean getBooleanAttr(TypedArray typedArray, int id, boolean defValue) {
        if (typedArray == null) {
            return defValue;
        }
        return typedArray.getBoolean(id, defValue);
    }

    public static int getColorAttr(TypedArray typedArray, int id, int defValue) {
        if (typedArray == null) {
            return defValue;
        }
        return typedArray.getColor(id, defValue);
    }
}
