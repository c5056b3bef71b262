package com.push.resources;

import com.cyreno.rapid.R;

/** The message page that PushListController shows. */
public final class ResourceIds {
    public static final class LayoutIds {
        public static final int pushListPage = R.layout.push_list_page;
    }

    public static final class ViewIds {
        public static final int pushTabNotice = R.id.push_tab_notice;
        public static final int pushTabActivity = R.id.push_tab_activity;
        public static final int pushListContainer = R.id.push_list_container;
    }
}
