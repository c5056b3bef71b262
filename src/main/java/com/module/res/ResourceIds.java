package com.module.res;

import com.cyreno.rapid.R;

/** The notice rows and the bottom popup menu. */
public final class ResourceIds {
    public static final class LayoutIds {
        public static final int notifyItem = R.layout.item_notify_notice;
        public static final int popupMenu = R.layout.popup_menu;
    }

    public static final class ViewIds {
        public static final int title = R.id.title;
        public static final int time = R.id.time;
        public static final int content = R.id.content;
        public static final int image = R.id.image;
        public static final int actionLayout = R.id.actionLayout;
        public static final int actionText = R.id.actionText;
    }

    public static final class DrawableIds {
        public static final int popupBackground = R.drawable.bg_popup_menu;
    }

    public static final class StyleIds {
        public static final int popupAnimation = R.style.popupAnimation;
    }
}
