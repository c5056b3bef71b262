package com.message.center;

import com.cyreno.rapid.R;

/** The message center's resources: the list page and its rows. */
public final class ResourceIds {
    public static final class LayoutIds {
        public static final int fragment_list = R.layout.fragment_list;
        public static final int item_notify = R.layout.item_notify;
    }

    public static final class ViewIds {
        public static final int recycler_view = R.id.recycler_view;
        public static final int empty_view = R.id.empty_view;
        public static final int title = R.id.title;
        public static final int date = R.id.date;
        public static final int content = R.id.content;
        public static final int content_img = R.id.content_img;
        public static final int action_container = R.id.action_container;
        public static final int action_text = R.id.action_text;
    }
}
