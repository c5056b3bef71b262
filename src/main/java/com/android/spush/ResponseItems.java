package com.android.spush;

import java.util.List;

/**
 * The push server's answer: {"data": {"items": [...]}}.
 */
public class ResponseItems {
    public Data data;

    public static class Data {
        public List<PushItem> items;
    }
}
