/*
 * Bottom popup menu shown over an Activity. The constructor fixes the size, background, animation
 * and touch behavior. Each call to setItems rebuilds one clickable text row per item and then
 * shows the popup with the Activity window dimmed to half alpha. The dismiss listener registered
 * in the constructor restores full alpha, so the dimming is undone whenever the popup closes. Each
 * MenuItem carries its row's text, color, size, an optional action and whether a click closes the
 * menu.
 */
package com.galtenor.kxqp.ui.popup;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.module.res.ResourceIds;
import com.galtenor.kxqp.util.CommonUtils;

import java.util.List;

public class PopupMenu extends PopupWindow {
    /**
     * Always the Activity passed to the constructor, which is why the casts to Activity in the
     * dismiss listener and in dimAndShow hold.
     */
    private Context context;
    private ViewGroup container;

    public PopupMenu(Activity context) {
        super(context);
        this.context = context;
        this.setContentView(createContentView());
        // The width is the screen width less 24 dp; e.g. if dp2px turns 24 into 72 on a 1080-pixel
        // screen, the popup is 1008 pixels wide.
        this.setWidth(context.getWindowManager().getDefaultDisplay().getWidth()
                - CommonUtils.dp2px(this.context, 24));
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setBackgroundDrawable(context.getResources().getDrawable(ResourceIds.DrawableIds.popupBackground));
        this.setAnimationStyle(ResourceIds.StyleIds.popupAnimation);
        // Being focusable and outside-touchable with a background set lets a tap outside or the
        // back key dismiss the popup, which then triggers the alpha reset.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        resetAlphaOnDismiss();
    }

    private View createContentView() {
        View contentView = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.popupMenu, null);
        // The inflated root itself serves as the row container, so the layout's root must be a
        // ViewGroup or this cast fails.
        container = (ViewGroup) contentView;
        return contentView;
    }

    private void resetAlphaOnDismiss() {
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                Activity activity = (Activity) context;
                Window window = activity.getWindow();
                WindowManager.LayoutParams params = window.getAttributes();
                params.alpha = 1.0f;
                window.setAttributes(params);
            }
        });
    }

    public void setItems(List<MenuItem> items) {
        // Old rows are removed first, so each call replaces the menu; a null or empty list still
        // shows an empty, dimmed popup.
        container.removeAllViews();
        if (items != null && items.size() > 0) {
            for (final MenuItem item : items) {
                TextView itemView = new TextView(context);
                itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        CommonUtils.dp2px(context, 48)));
                itemView.setGravity(Gravity.CENTER);
                itemView.setText(item.text);
                itemView.setTextColor(item.textColor);
                itemView.setTextSize(item.textSize);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (item.action != null) {
                            item.action.run();
                        }
                        if (item.dismissOnClick) {
                            dismiss();
                        }
                    }
                });
                container.addView(itemView);
            }
        }
        dimAndShow();
    }

    private void dimAndShow() {
        Activity activity = (Activity) context;
        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = 0.5f;
        window.setAttributes(params);
        this.showAtLocation(window.getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                CommonUtils.dp2px(context, 20));
    }

    public static class MenuItem {
        public String text;
        public int textColor;
        public float textSize;
        public Runnable action;
        public boolean dismissOnClick;

        public MenuItem(String text, int textColor, float textSize, Runnable action, boolean dismissOnClick) {
            this.text = text;
            this.textColor = textColor;
            this.textSize = textSize;
            this.action = action;
            this.dismissOnClick = dismissOnClick;
        }
    }
}
