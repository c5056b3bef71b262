/*
 * Models one push message that Gson reads from and writes to JSON, with @SerializedName mapping
 * the server's keys onto differently named fields. Nested Remark, TargetUser and ShowPosition
 * objects carry display text, targeting and placement. Three unannotated int fields hold
 * message-center state and are serialized under their own field names. parseJson and
 * Remark.parseJson turn failures into null instead of throwing. clone copies Remark deeply but
 * shares the other nested objects.
 */
package com.android.spush;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

public class PushItem implements Cloneable{
    @SerializedName("tabType")
    public String category;

    //sub_type
    public static final int SUB_TYPE_VIP = 0x200;
    /**
     * The 0x200 group runs from SUB_TYPE_VIP = 512 up to SUB_TYPE_THIRD_PARTY = 7 + 512 = 519.
     */
    public static final int SUB_TYPE_OFFICIAL_ACTIVITY = 1 + 0x200;
    public static final int SUB_TYPE_NEWS = 2 + 0x200;
    public static final int SUB_TYPE_UPDATE = 3 + 0x200;
    public static final int SUB_TYPE_MESSAGE_TARGET = 4 + 0x200;
    public static final int SUB_TYPE_MESSAGE_BATCH = 5 + 0x200;
    public static final int SUB_TYPE_SKIP_TARGET = 6 + 0x200;
    public static final int SUB_TYPE_THIRD_PARTY = 7 + 0x200;

    public static final int SUB_TYPE_COMMENT_REPLY = 0x100;
    /**
     * These values overlap with others: 0 and 1 here, and 1 is also SUB_TYPE_NOTIFY. Compare
     * subType only within one family of constants.
     */
    public static final int SUB_TYPE_COMMENT_LIKE = 0;

    public static final int SUB_TYPE_COLLECTION_REPLY = 1 + 0x100;
    public static final int SUB_TYPE_COLLECTION_LIKE = 1;

    public static final int SUB_TYPE_NOTIFY = 1;
    public static final int SUB_TYPE_ACTIVITIES = 6;
    public static final int SUB_TYPE_ORIENTATION = 2;
    public static final int SUB_TYPE_GAME_DYNAMIC = 5;

    public static final String CATEGORY_NOTIFY = "notify";

    public static final String PAGE_ACTIVITY = "page_activity";
    public static final String PAGE_GAME_DYNAMIC = "page_dynamic";

    @SerializedName("msgType")
    public int subType;
    @SerializedName("user_target")
    public TargetUser targetUser;

    @SerializedName("startTime")
    public long startTime;
    @SerializedName("endTime")
    public long endTime;
    @SerializedName("showStatus")
    public int showStatus; // 展示状态

    @SerializedName("remark")
    public Remark remark;

    @SerializedName("id")
    public long id; // 接口方服务器下发的 消息 ID
    @SerializedName("createTime")
    public long createTime; // 接口方服务器创建的时间

    @SerializedName("period")
    public String period;

    @SerializedName("content")
    public String content;

    @SerializedName("title")
    public String title;

    @SerializedName("actionUrl")
    public String actionUrl;

    @SerializedName("showPosition")
    public ShowPosition showPosition;

 //   -----------------------------------于消息中心本地处理使用------------------------------------

    public int shown = 0; // 0 : 未被展示 1 : 已被图标展示 2 : 已被头像展示 >= 3 : 已被更大的头像展示
    public int read = 0; // 0 : 未读 1 : 已读
    public int deleted = 0; // 0 : 未被删除 ≠0 : 已被删除，同时标记被删除的时间

    public static class Remark implements Cloneable {
        // 头像url
        public String userIcon;
        // 用户昵称
        public String userNickname;
        // 推送概述
        public String quote;
        public String detail;
        public String detailActionText;
        public String detailActionUrl;
        public String img;    //小图 url
        public String contentImg;   //大图 url
        public String detailImg;    //内容详情页大图URL
        public String contentActionText;//跳转到内容详情页的按钮文字

        /**
         * Read as an int flag.
         */
        public int hideMsgCenter; // 是否隐藏消息中心

        // 去重标记。
        public String uniqueKey;

        /**
         * Returns null when Gson throws, and the stack trace is only printed. Callers must
         * null-check the result.
         */
        public static Remark parseJson(String data) {
            Remark remark = null;
            try {
                remark = new Gson().fromJson(data, new TypeToken<Remark>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return remark;
        }

        @Override
        protected Remark clone() {
            try {
                // Object.clone gives a field-by-field copy. All Remark fields are Strings or an
                // int, so the copy needs no further work.
                return (Remark) super.clone();
            } catch (CloneNotSupportedException e) {
                return null;
            }
        }

        @Override
        public String toString() {
            return new Gson().toJson(this, new TypeToken<Remark>() {
            }.getType());
        }
    }

    public static class  TargetUser {
        public int rid;

        public TargetUser() {

        }

        public TargetUser(int rid) {
            this.rid = rid;
        }
    }

    public static class  ShowPosition {
        public int homePage;

        public ShowPosition() {

        }

        public ShowPosition(int homePage) {
            this.homePage = homePage;
        }
    }

    /**
     * Returns null for a null or empty string and for JSON that Gson cannot parse. Input that
     * parses but has missing keys leaves those fields at their Java defaults.
     */
    public static PushItem parseJson(String data) {
        if (!TextUtils.isEmpty(data)) {
            try {
                return new Gson().fromJson(data, new TypeToken<PushItem>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public static boolean isCategoryLegal(String category) {
        // TextUtils.equals treats null safely, so only the exact string "notify" passes and null
        // gives false.
        return TextUtils.equals(category, CATEGORY_NOTIFY);
    }

    @Override
    public String toString() {
        // The output includes shown, read and deleted, so the string round-trips local state
        // through parseJson.
        return new Gson().toJson(this, new TypeToken<PushItem>() {
        }.getType());
    }

    @Override
    public PushItem clone() {
        try {
            PushItem item = (PushItem) super.clone();
            // remark gets its own copy, so editing the clone's remark leaves the original
            // untouched. targetUser and showPosition are still the same objects in both items.
            item.remark = remark == null ? null : remark.clone();
            return item;
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
