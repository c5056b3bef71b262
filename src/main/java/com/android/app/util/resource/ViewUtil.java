package com.android.app.util.resource;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewUtil {
    private static int KEY_ON_CLICK;
    private static int KEY_ON_DATA;
    private static final String TAG = "ViewUtils";

    public ViewUtil() {
    }

    public static int getKeyOnClick() {
        return KEY_ON_CLICK;
    }

    public static <T extends View> T findViewById(String id, View parent) {
        if (parent != null) {
            int realId = ResourceUtil.getId(parent.getContext(), id);
            return parent.findViewById(realId);
        } else {
            return null;
        }
    }

    public static <T extends View> T findViewById(int id, View v) {
        return v.findViewById(id);
    }

    public static void setImageSrc(ImageView imageView, Drawable drawable, String identifing) {
        if (imageView != null) {
            imageView.setImageDrawable(drawable);
        } else {
            Log.e("ViewUtils", "setImageSrc: imageView==null:" + identifing);
        }

    }

    public static void setBgColor(View view, int color, String identifing) {
        if (view != null) {
            view.setBackgroundColor(color);
        } else {
            Log.e("ViewUtils", "setBgColor: view==null:" + identifing);
        }

    }

    public static void setBgDrawable(View view, Drawable drawable, String identifing) {
        if (view != null) {
            if (Build.VERSION.SDK_INT < 16) {
                view.setBackgroundDrawable(drawable);
            } else {
                view.setBackground(drawable);
            }
        } else {
            Log.e("ViewUtils", "setBgDrawable: view==null:" + identifing);
        }

    }

    public static void setTextColor(TextView textView, int color, String identifing) {
        if (textView != null) {
            textView.setTextColor(color);
        } else {
            Log.e("ViewUtils", "setTextColor: view==null:" + identifing);
        }

    }

    public static void setTextColor(TextView textView, ColorStateList color, String identifing) {
        if (textView != null) {
            textView.setTextColor(color);
        } else {
            Log.e("ViewUtils", "setTextColor: view==null:" + identifing);
        }

    }

    public static void setTextColor(TextView textView, int color, int hintColor, String identifing) {
        if (textView != null) {
            textView.setTextColor(color);
            textView.setHintTextColor(hintColor);
        } else {
            Log.e("ViewUtils", "setTextColor: view==null:" + identifing);
        }

    }

    public static void setText(TextView textView, String text, String identifing) {
        if (textView != null) {
            textView.setText(text);
        } else {
            Log.e("ViewUtils", "setText: view==null:" + identifing);
        }

    }

    public static void setOnclick(View view, View.OnClickListener clickListener, String name) {
        if (view != null) {
            checkKeyOfClick(view);
            view.setTag(KEY_ON_CLICK, name);
            view.setOnClickListener(clickListener);
        } else {
            Log.e("ViewUtils", "setOnclick: view==null:" + name);
        }

    }

    public static void setOnclick(View view, View.OnClickListener clickListener, String name, Object data) {
        if (view != null) {
            checkKeyOfClick(view);
            checkKeyOfData(view);
            view.setTag(KEY_ON_CLICK, name);
            view.setTag(KEY_ON_DATA, data);
            view.setOnClickListener(clickListener);
        } else {
            Log.e("ViewUtils", "setOnclick: view==null:" + name);
        }

    }

    private static void checkKeyOfData(View view) {
        if (KEY_ON_DATA == 0) {
            KEY_ON_DATA = ResourceUtil.getId(view.getContext(), "data");
            if (KEY_ON_DATA == 0) {
                KEY_ON_DATA = 33554436;
            }
        }

    }

    private static void checkKeyOfClick(View view) {
        if (KEY_ON_CLICK == 0) {
            KEY_ON_CLICK = ResourceUtil.getId(view.getContext(), "onClick");
            if (KEY_ON_CLICK == 0) {
                KEY_ON_CLICK = 33554435;
            }
        }

    }

    public static int getDataOnClick() {
        return KEY_ON_DATA;
    }

    public static <T extends View> T findViewById(String id, Activity activity) {
        if (activity != null) {
            int realId = ResourceUtil.getId(activity, id);
            return activity.findViewById(realId);
        } else {
            return null;
        }
    }

    public static void setPaddingDiff(View view, int left, int top, int right, int bottom) {
        if (view != null) {
            view.setPadding(view.getPaddingLeft() + left, top + view.getPaddingTop(), right + view.getPaddingRight(), bottom + view.getPaddingBottom());
        }

    }

    public static void setMarginDiff(View view, int left, int top, int right, int bottom) {
        if (view != null && view.getLayoutParams() != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMargins(left + params.leftMargin, top + params.topMargin, right + params.rightMargin, bottom + params.bottomMargin);
            view.requestLayout();
        }

    }

    public static void setVisiable(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }

    }
}
