package com.android.socket;

/** A notification that arrived over the long connection. */
public class NotificationInfo {
    private final String id;
    private final String title;
    private final String desc;
    private final String deeplink;

    public NotificationInfo(String id, String title, String desc, String deeplink) {
        this.id = id;
        this.title = title;
        this.desc = desc;
        this.deeplink = deeplink;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getDeeplink() {
        return deeplink;
    }
}
