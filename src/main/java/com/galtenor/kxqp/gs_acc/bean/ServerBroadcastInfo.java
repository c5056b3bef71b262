/*
 * Turns push SDK items and server-fetched broadcasts into one display list of BroadcastItem
 * messages. pushItemsToServerBroadcastInfo wraps PushItem entries, while getNewPushSeverInfo
 * merges a remote list into the cached list: it drops local messages, skips broadcasts the user
 * closed, adds new ones whose end times have not passed, refreshes subscription flags and removes
 * expired entries, then returns normal messages ahead of subscription ones, each group newest
 * first. BroadcastItem carries the message state, is Parcelable for Android IPC, and can derive a
 * repeatable local msgId from its detail title by hashing. The close-broadcast map is read from
 * and written back through GSUtil during each merge.
 */
package com.galtenor.kxqp.gs_acc.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.android.spush.PushItem;
import com.galtenor.kxqp.gs_acc.helper.DateHelper;
import com.galtenor.kxqp.gs_acc.util.GSUtil;
import com.galtenor.kxqp.gs_acc.util.TextUtil;
import com.galtenor.kxqp.gs_acc.util.TimeUtils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 用于集成 push 的消息
 **/
public class ServerBroadcastInfo {

    /**
     * Not set by either method in this class; broadcastList carries the messages instead.
     */
    @Deprecated // 更换为 List<BroadcastItem>
    public SubscribeItem mProgramInfo;
    /**
     * Only pushItemsToServerBroadcastInfo assigns it in this class; getNewPushSeverInfo returns
     * its list instead of storing it.
     */
    public List<BroadcastItem> broadcastList;

    /**
     * Returns null for a null input and a wrapper around an empty list for an empty input. Each
     * PushItem becomes one BroadcastItem in the same order: its content becomes title, its title
     * becomes subscribeTitle, and the PushItem itself is kept; msgType and receiveTime stay at 0.
     */
    public static ServerBroadcastInfo pushItemsToServerBroadcastInfo(List<PushItem> pushItems) {
        if (pushItems == null) {
            return null;
        }

        ServerBroadcastInfo serverBroadcastInfo = new ServerBroadcastInfo();
        List<BroadcastItem> list = new ArrayList<>();
        for (PushItem pushItem : pushItems) {
            BroadcastItem item = new BroadcastItem();
            item.title = pushItem.content;
            item.link = pushItem.actionUrl;
            item.subscribeTitle = pushItem.title;
            item.pushItem = pushItem;

            list.add(item);
        }
        serverBroadcastInfo.broadcastList = list;
        return serverBroadcastInfo;
    }

    public static class BroadcastItem implements Parcelable{
        /**
         * Type value for messages created on the device; getNewPushSeverInfo strips every cached
         * item with this type before merging.
         */
        public static int MSG_TYPE_LOCAL = 3; //本地广播
        public String title;
        public String desc;
        public String link;
        public String matchPkgs;
        public PushItem pushItem;
        /**
         * Boxed so it can be null: a parcel carrying a 0 marker byte restores null, and sorting
         * treats null as 0.
         */
        public Long receiveTime = 0L; // 记录从收到到现在的时间
        public long ctime = 0L; // 服务端配置时间
        public int msgId; //消息ID
        public int msgType; // 消息类型 0:普通消息 1:订阅消息
        public String subscribeTitle; //订阅标题
        /**
         * Not written to or read from the parcel, so it is lost when an item crosses a Parcel.
         */
        private WXconfig subscribeWxConfig;
        public int isSubscribe; // 是否订阅 0:未订阅 1：已订阅
        public long endTime; // 服务端配置消息展示结束时间
        public long localEndTime; // 本地配置消息展示结束时间
        /**
         * Like desc and pushItem it is not parceled, so it is 0 again after unparceling.
         */
        private long exposureTime; // 本地订阅消息展示受到曝光的时间

        public int jumpType; // 跳转的类型 0:默认跳转以前的详情页(必落地页) 1:跳URL

        //详情标题与内容
        public String detailTitle;
        public String detailContent;


        public BroadcastItem() {
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them; a change on one side must
         * be mirrored on the other, or every later field is misread.
         */
        protected BroadcastItem(Parcel in) {
            title = in.readString();
            link = in.readString();
            matchPkgs = in.readString();
            // Marker byte 0 means receiveTime was null when written; 1 means a long follows.
            if (in.readByte() == 0) {
                receiveTime = null;
            } else {
                receiveTime = in.readLong();
            }
            msgId = in.readInt();
            jumpType = in.readInt();
            msgType = in.readInt();
            subscribeTitle = in.readString();
            isSubscribe = in.readInt();
            endTime = in.readLong();
            localEndTime = in.readLong();
            ctime = in.readLong();
            detailTitle = in.readString();
            detailContent = in.readString();
        }

        /**
         * Sets the exposure deadline once, to TimeUtils.getTimeSmorning() plus seven days; later
         * calls leave a non-zero value alone, so calling it on every display does not push the
         * deadline forward.
         */
        public void createExposureTimeIfAbsent() {
            if (exposureTime == 0) {
                exposureTime = TimeUtils.getTimeSmorning() + WEEK_MILLS;
            }
        }

        /**
         * Overwrites the deadline unconditionally; passing 0 lets createExposureTimeIfAbsent set
         * it again.
         */
        public void attachLocalExposureTime(long exposureTime) {
            this.exposureTime = exposureTime;
        }

        public long getExposureTime() {
            return exposureTime;
        }

        /**
         * 7 × 24 × 60 × 60 × 1000 = 604,800,000 milliseconds; the L suffix makes the product a
         * long.
         */
        private static final long WEEK_MILLS = 7 * 24 * 60 * 60 * 1000L; // 7天

        /**
         * Only the value 1 counts as subscribed; any other number, not just 0, reads as not
         * subscribed.
         */
        public boolean hadSubscribed(){
            return isSubscribe == 1 ? true : false;
        }

        public boolean isSubscribeMsg() {
            return msgType == 1;
        }

        public boolean canJumpUrl() {
            return jumpType == 1;
        }

        public boolean canJumpDetail() {
            return jumpType == 0;
        }

        /**
         * 两边显示的标题内容都有
         */
        public boolean isFullMsg() {
            return !TextUtil.isEmpty(title) && !TextUtil.isEmpty(subscribeTitle);
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getMatchPkgs() {
            return matchPkgs;
        }

        public void setMatchPkgs(String matchPkgs) {
            this.matchPkgs = matchPkgs;
        }

        public PushItem getPushItem() {
            return pushItem;
        }

        public void setPushItem(PushItem pushItem) {
            this.pushItem = pushItem;
        }

        public Long getReceiveTime() {
            return receiveTime;
        }

        public void setReceiveTime(Long receiveTime) {
            this.receiveTime = receiveTime;
        }

        public int getMsgId() {
            return msgId;
        }

        public void setMsgId(int msgId) {
            this.msgId = msgId;
        }

        public int getMsgType() {
            return msgType;
        }

        public void setMsgType(int msgType) {
            this.msgType = msgType;
        }

        public String getSubscribeTitle() {
            return subscribeTitle;
        }

        public void setSubscribeTitle(String subscribeTitle) {
            this.subscribeTitle = subscribeTitle;
        }

        public WXconfig getSubscribeWxConfig() {
            return subscribeWxConfig;
        }

        public void setSubscribeWxConfig(WXconfig subscribeWxConfig) {
            this.subscribeWxConfig = subscribeWxConfig;
        }

        public int getIsSubscribe() {
            return isSubscribe;
        }

        public void setIsSubscribe(int isSubscribe) {
            this.isSubscribe = isSubscribe;
        }

        /**
         * Compares against MSG_TYPE_LOCAL (3), apart from the 1 that isSubscribeMsg tests.
         */
        public boolean isLocalMsg() {
            return msgType == MSG_TYPE_LOCAL;
        }
        /**
         * 创建本地msgId
         */
        public void generateLocalMsgId() {
            // Derives the id from detailTitle, so the same title maps to the same msgId on every
            // run; different titles can still share an id because the hash is folded into
            // 0..999,999,999.
            String token = detailTitle;
            try {
                if (token == null) {
                    // A null title maps to Integer.MAX_VALUE, so all untitled items share that id.
                    msgId = Integer.MAX_VALUE;
                } else {
                    MessageDigest digest = MessageDigest.getInstance("SHA-256");
                    byte[] hash = digest.digest(token.getBytes(StandardCharsets.UTF_8));
                    // Signum 1 reads the digest as a non-negative number; longValue then keeps
                    // only its low 64 bits, which can be negative.
                    BigInteger number = new BigInteger(1, hash);
                    long originToken = number.longValue();
                    // Java's % keeps the sign of the dividend: -1,234,567,890,123 % 1,000,000,000
                    // = -567,890,123, and Math.abs gives 567,890,123, which fits an int and is
                    // cast without loss.
                    long translateValue = originToken % 1000000000L;
                    translateValue = Math.abs(translateValue);
                    if (translateValue < Integer.MIN_VALUE || translateValue > Integer.MAX_VALUE) {
                        msgId = Integer.MAX_VALUE;
                    } else {
                        msgId = (int) translateValue;
                    }
                }
            } catch (NoSuchAlgorithmException e) {
                // msgId already holds Integer.MAX_VALUE when the call fails with the unchecked
                // exception.
                msgId = Integer.MAX_VALUE;
                throw new RuntimeException("SHA-256 algorithm not found", e);
            }
        }

        /**
         * Joins title and id as text: title "Sale" with msgId 42 gives "Sale42", a null title
         * gives "null42", and pairs such as ("Sale4", 2) give the same key.
         */
        public String mapKey() {
            return title + msgId;
        }

        /**
         * endTime 0 means no deadline and a negative endTime is never legal; otherwise the message
         * is valid while DateHelper.getNow() is before endTime, so both must use the same time
         * unit.
         */
        public boolean isSubscribeLegalTime() {
            long now = DateHelper.getNow();
            return endTime == 0 || (endTime > 0 && now < endTime);
        }

        /**
         * Same rule as isSubscribeLegalTime, applied to the locally configured localEndTime.
         */
        public boolean isLocalMsgLegalTime() {
            long now = DateHelper.getNow();
            return localEndTime == 0 || (localEndTime > 0 && now < localEndTime);
        }

        @Override
        public String toString() {
            return "BroadcastItem{" +
                    "title='" + title + '\'' +
                    ", link='" + link + '\'' +
                    ", matchPkgs='" + matchPkgs + '\'' +
                    ", pushItem=" + pushItem +
                    ", receiveTime=" + receiveTime +
                    ", msgId=" + msgId +
                    ", msgType=" + msgType +
                    ", subscribeTitle='" + subscribeTitle + '\'' +
                    ", isSubscribe=" + isSubscribe +
                    ", endTime=" + endTime +
                    ", localEndTime=" + localEndTime +
                    ", serverTime=" + ctime +
                    ", detailTitle=" + detailTitle +
                    ", detailContent=" + detailContent +
                    ", jumpType=" + jumpType +
                    ", subscribeWxConfig='" + subscribeWxConfig + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Write order must match the Parcel constructor; desc, pushItem, subscribeWxConfig and
         * exposureTime are not written.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(link);
            dest.writeString(matchPkgs);
            if (receiveTime == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeLong(receiveTime);
            }
            dest.writeInt(msgId);
            dest.writeInt(jumpType);
            dest.writeInt(msgType);
            dest.writeString(subscribeTitle);
            dest.writeInt(isSubscribe);
            dest.writeLong(endTime);
            dest.writeLong(localEndTime);
            dest.writeLong(ctime);
            dest.writeString(detailTitle);
            dest.writeString(detailContent);
        }

        /**
         * Required by Android's Parcelable contract to rebuild single items and arrays from a
         * Parcel.
         */
        public static final Creator<BroadcastItem> CREATOR = new Creator<BroadcastItem>() {
            @Override
            public BroadcastItem createFromParcel(Parcel in) {
                return new BroadcastItem(in);
            }

            @Override
            public BroadcastItem[] newArray(int size) {
                return new BroadcastItem[size];
            }
        };
    }

    /**
     * 订阅的项目中相关的项
     */
    public static class SubscribeItem {

        public String appid;
        public String deeplink;
        public String qrcode;
        public String title;
        public String desc;

        @Override
        public String toString() {
            return "SubscribeItem{" +
                    "appId='" + appid + '\'' +
                    ", deeplink='" + deeplink + '\'' +
                    ", qrcode='" + qrcode + '\'' +
                    ", title='" + title + '\'' +
                    ", desc='" + desc + '\'' +
                    '}';
        }
    }

    /**
     * 添加新的请求到Push队列。
     * 会对之前的旧列表除重判断，如果有重复的则使用新的更新旧的
     *
     * @param remoteList 服务端拉下来的消息
     * @param list 已有的 Push消息信息
     * @param context 上下文
     */
    public static List<BroadcastItem> getNewPushSeverInfo(List<BroadcastItem> remoteList,
                                                          List<BroadcastItem> list,
                                                          Context context) {

        // Result list: normal messages first, then subscription messages.
        List<BroadcastItem> showList = new ArrayList<>();
        List<BroadcastItem> normalList = new ArrayList<>();
        List<BroadcastItem> subscribeList = new ArrayList<>();
        // Working list that starts with the cached non-local items and takes in new remote ones;
        // it is split and sorted at the end.
        List<BroadcastItem> newlist = new ArrayList<>();
        // Ids of every remote message that was not closed, used in the close-map pass below.
        List<Integer> remoteMsgList = new ArrayList<>();
        // Cached items by msgId; with duplicate ids the later item wins here while both stay in
        // newlist.
        HashMap<Integer, BroadcastItem> listMap = new HashMap<>();
        // Ids of broadcasts the user dismissed, loaded from storage through GSUtil.
        HashMap<Integer, BroadcastItem> broadCastCloseMap = GSUtil.getCloseBroadcast(context);
        if (list != null) {
            //将本地列表缓存
            Iterator<BroadcastItem> listIterator = list.iterator();
            while (listIterator.hasNext()) {
                BroadcastItem broadcastItem = listIterator.next();
                // Local messages are removed from the caller's list itself, so the passed list is
                // changed by this call.
                if (broadcastItem.isLocalMsg()) {
                    // 本地消息移除
                    listIterator.remove();
                } else {
                    listMap.put(broadcastItem.msgId, broadcastItem);
                }
            }
            // Copies after the removal loop, so newlist holds the cached non-local items in their
            // original order.
            newlist.addAll(list);
        }

        if (remoteList != null) {
            //存放最新的并且没有被关闭的数据到显示列表
            Iterator<BroadcastItem> iterator = remoteList.iterator();
            while (iterator.hasNext()) {
                BroadcastItem broadcastItem = iterator.next();
                //已关闭的无论是否订阅都不再显示
                if (broadCastCloseMap.get(broadcastItem.msgId) != null) {
                    // Removal goes through the iterator of the caller's remoteList, so that list
                    // is changed too.
                    iterator.remove();
                } else {
                    remoteMsgList.add(broadcastItem.msgId);
                    // A hit means the message is already cached; the cached object stays in the
                    // list and only its subscription flag is refreshed from the remote copy.
                    BroadcastItem listChild = listMap.get(broadcastItem.msgId);
                    //本地列表中不存在的新消息
                    if (listChild == null) {
                        // A new subscription message must pass both the server end time and the
                        // local end time, a new normal message only the local one. For example,
                        // endTime 0 with localEndTime 0 is added, while an endTime already past
                        // drops a subscription message even when localEndTime is 0.
                        if (broadcastItem.isSubscribeMsg()) {
                            //非法订阅消息不添加到列表
                            if (broadcastItem.isSubscribeLegalTime()) {
                                //本地展示时间非法的消息不添加
                                if (broadcastItem.isLocalMsgLegalTime()) {
                                    newlist.add(broadcastItem);
                                }
                            }
                        } else {
                            //非订阅消息在本地展示时间合法时缓存到newlist
                            if (broadcastItem.isLocalMsgLegalTime()) {
                                newlist.add(broadcastItem);
                            }
                        }
                    } else {
                        // 刷新订阅状态
                        if (broadcastItem.isSubscribeMsg()) {
                            // Only isSubscribe is copied; title, link and times on the cached item
                            // keep their old values.
                            if (listChild.isSubscribe != broadcastItem.isSubscribe){
                                listChild.setIsSubscribe(broadcastItem.isSubscribe);
                            }
                            if (!broadcastItem.isSubscribeLegalTime()) {
                                //非法订阅消息移除列表
                                if (newlist.size() > 0) {
                                    // Removes every entry with this id, duplicates included.
                                    Iterator<BroadcastItem> broadcastIterator = newlist.iterator();
                                    while (broadcastIterator.hasNext()) {
                                        BroadcastItem item = broadcastIterator.next();
                                        if (item.msgId == broadcastItem.msgId) {
                                            broadcastIterator.remove();
                                        }
                                    }
                                }
                            }
                        }

                        //本地展示时间非法时去除列表中的非订阅消息
                        if (!broadcastItem.isLocalMsgLegalTime()) {
                            // Unlike the block above, this removal keeps subscription items with
                            // the same id and runs for cached messages of any type.
                            if (newlist.size() > 0) {
                                Iterator<BroadcastItem> broadcastIterator = newlist.iterator();
                                while (broadcastIterator.hasNext()) {
                                    BroadcastItem item = broadcastIterator.next();
                                    if (item.msgId == broadcastItem.msgId && !item.isSubscribeMsg()){
                                        broadcastIterator.remove();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        //去除失效缓存列表
        for (int i = 0; i < remoteMsgList.size(); i++) {
            if (broadCastCloseMap.containsKey(remoteMsgList.get(i))) {
                broadCastCloseMap.remove(remoteMsgList.get(i));
            }
        }
        // Writes the close map back through GSUtil on every call, even when nothing changed.
        GSUtil.saveCloseBroadcast(context, broadCastCloseMap);
        // 将新闻跟订阅分开放
        for (int i = 0; i < newlist.size(); i++) {
            BroadcastItem child = newlist.get(i);
            if(!child.isSubscribeMsg()) {
                normalList.add(child);
            } else {
                subscribeList.add(child);
            }
        }

        // 按接收时间从新到旧排序
        Collections.sort(normalList, new Comparator<BroadcastItem>() {
            @Override
            public int compare(BroadcastItem first, BroadcastItem second) {
                // Arguments are swapped for descending order: receive times 9, 5 and null sort as
                // 9, 5, null because null counts as 0; Collections.sort is stable, so equal times
                // keep their newlist order.
                return Long.compare(receiveTimeOf(second), receiveTimeOf(first));
            }

        });
        Collections.sort(subscribeList, new Comparator<BroadcastItem>() {
            @Override
            public int compare(BroadcastItem first, BroadcastItem second) {
                return Long.compare(receiveTimeOf(second), receiveTimeOf(first));
            }

        });

        // Normal messages come before subscription messages whatever their receive times.
        showList.addAll(normalList);
        showList.addAll(subscribeList);
        return showList;
    }

    /**
     * Maps a null receiveTime to 0 so the comparators never unbox null.
     */
    private static long receiveTimeOf(BroadcastItem item) {
        return item.receiveTime == null ? 0L : item.receiveTime;
    }
}
