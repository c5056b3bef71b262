/*
 * Models one selectable line entry, such as a country or region node or a list label. Gson can
 * fill it from JSON, and the type field is read from the key "isVip". It is carried between
 * components as a Parcelable, with writeToParcel and the Parcel constructor using the same field
 * order. Static builders create the special entries "optimal", "no connection" and "change down
 * net" with fixed ids, and isAutoConnection and isNoConnection recognise them by id.
 */
package com.galtenor.kxqp.gs_acc.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.galtenor.kxqp.gs_acc.proxy.controller.v2.CityBeanPageInfo;
import com.galtenor.kxqp.gs_acc.util.ConvertSource;
import com.google.gson.annotations.SerializedName;

/**
 * 国家信息model
 */
public class CityBean implements Parcelable {

    /**
     * Values for group. buildNoConnectionNode uses GROUP_SPECIAL, buildOptimalNode uses -1, and
     * buildChangeDownNetNode leaves group at 0, which is GROUP_COMMON.
     */
    public static final int GROUP_COMMON = 0;
    public static final int GROUP_FAST = 1;
    public static final int GROUP_SPECIAL = 2;

    public static final int TYPE_COMMON = 0;
    public static final int TYPE_VIP = 1;

    /**
     * Values for itemType. New instances default to ITEM_TYPE_NODE.
     */
    public static final int ITEM_TYPE_LABEL = 1;
    public static final int ITEM_TYPE_NODE = 2;
    public static final int ITEM_TYPE_NONE = 3;

    /**
     * Fixed ids given to the built special entries. isAutoConnection and isNoConnection compare id
     * against them.
     */
    public static final String OPTIMAL_NODE_ID = "optimal";
    public static final String CHANGE_DOWN_NET = "change_down_net";
    public static final String NO_CONNECTION_NODE_ID = "noconnection";

    public static final int SHOW_TYPE_POSITION_DEAULT = 0;//默认正常展示
    public static final int SHOW_TYPE_POSITION_TO_GP_DIALOG = 1;//全局直玩弹窗列表中

    /**
     * Values compared with the result of getHide.
     */
    public static final int HIDE_FALSE = 0;//不隐藏
    public static final int HIDE_TRUE = 1;//隐藏
    public static final int SHOW_ONLY = 2;//新增活动期间，特定游戏只显示该节点

    private String id; //国家代码(例如CN)
    private String name; //国家名称: 中文: 香港地区 韩国; 英文: HONG KONG JAPAN
    private int sort; //排序
    private int is_hide; //是否隐藏: 0-否 1-是
    /**
     * Read from the JSON key "isVip". It defaults to TYPE_COMMON, so isVipType is false unless the
     * server sends 1.
     */
    @SerializedName(value = "isVip")
    private int type = TYPE_COMMON; //线路类型：0普通线路 1-vip线路
    private int group; //线路分组：0常规组1-优选组
    public int itemType = ITEM_TYPE_NODE;//区分是label和node
    public boolean isChecked; //是否被选中
    public boolean status = true;//原生为线上游戏/用来设置离线高亮状态，默认激活状态
    public String icon;//图标地址
    public boolean out = false;//是否是出口线路

    private int showTypePosition = SHOW_TYPE_POSITION_DEAULT;//全局直玩弹窗定制
    private String name_mark;//virtual type /card type special field for server

    /**
     * Not written to the Parcel, so it is null on any CityBean rebuilt from one. toString still
     * prints it.
     */
    public CityBeanPageInfo cityBeanPageInfo;//用于分页
    public String nameEn;
    private String region;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the reads in the Parcel constructor exactly.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.sort);
        dest.writeInt(this.is_hide);
        dest.writeInt(this.type);
        dest.writeInt(this.group);
        dest.writeInt(this.itemType);
        dest.writeString(this.icon);
        // Each boolean is stored as one byte, 1 or 0. The reader turns any non-zero byte back into
        // true.
        dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.status ? (byte) 1 : (byte) 0);
        dest.writeByte(this.out ? (byte) 1 : (byte) 0);
        dest.writeInt(showTypePosition);
        dest.writeString(name_mark);
        dest.writeString(nameEn);
        dest.writeString(region);
    }

    public CityBean() {
    }

    /**
     * Sets group, name, itemType and icon only. id stays null, so isAutoConnection and
     * isNoConnection both return false for such an entry.
     */
    public CityBean(int group, String name, int itemType, String icon) {
        this.group = group;
        this.name = name;
        this.itemType = itemType;
        this.icon = icon;
    }

    public CityBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Field initializers such as status = true run first and are then overwritten by the parcelled
     * values.
     */
    protected CityBean(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.sort = in.readInt();
        this.is_hide = in.readInt();
        this.type = in.readInt();
        this.group = in.readInt();
        this.itemType = in.readInt();
        this.icon = in.readString();
        this.isChecked = in.readByte() != 0;
        this.status = in.readByte() != 0;
        this.out = in.readByte() != 0;
        this.showTypePosition = in.readInt();
        this.name_mark = in.readString();
        this.nameEn = in.readString();
        this.region = in.readString();
    }

    public static final Creator<CityBean> CREATOR = new Creator<CityBean>() {
        @Override
        public CityBean createFromParcel(Parcel source) {
            return new CityBean(source);
        }

        @Override
        public CityBean[] newArray(int size) {
            return new CityBean[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "CityBean{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", sort=" + sort +
                ", is_hide=" + is_hide +
                ", type=" + type +
                ", group=" + group +
                ", itemType=" + itemType +
                ", icon='" + icon + '\'' +
                ", isChecked=" + isChecked +
                ", status=" + status +
                ", out=" + out +
                ", showTypePosition=" + showTypePosition +
                ", name_mark=" + name_mark +
                ", nameEn=" + nameEn +
                ", region=" + region +
                ", cityBeanPageInfo=" + cityBeanPageInfo +
                '}';
    }

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public int getType() {
        return type;
    }

    public boolean isVipType() {
        return type == TYPE_VIP;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getHide() {
        return is_hide;
    }

    public void setHide(int is_hide) {
        this.is_hide = is_hide;
    }

    public int getShowTypePosition() {
        return showTypePosition;
    }

    public void setShowTypePosition(int showTypePosition) {
        this.showTypePosition = showTypePosition;
    }

    public boolean isNoConnection() {
        // TextUtils.equals handles null, so an entry with a null id returns false here rather than
        // throwing.
        return TextUtils.equals(id, NO_CONNECTION_NODE_ID);
    }

    public boolean isAutoConnection() {
        return TextUtils.equals(id, OPTIMAL_NODE_ID);
    }

    /**
     * Builds the "optimal" entry with a name looked up through ConvertSource under the key
     * "optimal_node". type and group are set to -1, which matches none of the TYPE_ or GROUP_
     * constants, so isVipType is false.
     */
    public static CityBean buildOptimalNode(Context context) {
        CityBean node = new CityBean(OPTIMAL_NODE_ID
                , ConvertSource.getString(context, "optimal_node"));
        node.setType(-1);
        node.setGroup(-1);
        return node;
    }

    /**
     * type is -1 so the entry is not VIP. group is GROUP_SPECIAL. The name is looked up through
     * ConvertSource under the key "noconnection".
     */
    public static CityBean buildNoConnectionNode(Context context) {
        CityBean node = new CityBean(NO_CONNECTION_NODE_ID
                , ConvertSource.getString(context, "noconnection"));
        node.setType(-1);
        node.setGroup(CityBean.GROUP_SPECIAL);
        return node;
    }

    /**
     * Needs no Context because its name is "". group stays at 0, which is GROUP_COMMON.
     */
    public static CityBean buildChangeDownNetNode() {
        CityBean node = new CityBean(CHANGE_DOWN_NET, "");
        node.setType(-1);
        return node;
    }

    public String getName_mark() {
        return name_mark;
    }

    public void setName_mark(String name_mark) {
        this.name_mark = name_mark;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }
}
