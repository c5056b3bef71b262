/*
 * Describes one app or game entry with display, version, download, store-placement and booking
 * fields. Gson fills it from JSON, using @SerializedName wherever the JSON key differs from the
 * field name. The same data travels between Android components as a Parcelable, where
 * writeToParcel and the Parcel constructor must stay in the same field order. It can also be
 * stored or passed through Java serialization. isEmpty treats an entry with no name, package name
 * or icon as a blank placeholder.
 */
package com.galtenor.kxqp.gs_acc.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Gson builds instances through the public no-arg constructor, so field initializers such as
 * downloadButtonVisible = 1 keep their value whenever a JSON key is missing.
 */
public class AppInfo implements Parcelable,Serializable {
    public int cpu; // 0:32位	1:64位
    public String minsdkName;  // 5.1系统等
    public String minsdk; // 22系统等
    public String gms; // 5.1系统等
    public String id;
    /**
     * The JSON key is "new", which is a Java keyword, so the value is stored under the field name
     * newX.
     */
    @SerializedName(value = "new")
    public String newX; //热数据  1热数据 0冷数据

    public int apkCpu; // 0:32位	1:64位

    public String online; //1上线 0下线
    public String lowgms;  // 5.1系统等

    public String name;

    public String desc;
    public String star;
    public String icon;
    public String addr;
    public String price;
    public String screenshots;
    public String video_url;
    /**
     * Filled from the JSON key "pkg". This is the package name that isEmpty checks.
     */
    @SerializedName(value = "pkg")
    public String packageName;

    @SerializedName(value = "stream")
    public int stream;

    /**
     * versionCode and versionName come from the keys "ver" and "version". Both are kept as
     * strings, so any numeric comparison has to parse them first.
     */
    @SerializedName(value = "ver")
    public String versionCode;
    @SerializedName(value = "version")
    public String versionName;

    public String size;
    public List<String> area;
    @SerializedName(value = "apkfrom")
    public int apkFrom;
    public String download;
    @SerializedName(value = "isOpLy")
    public int business_type;

    /**
     * classify is not written by writeToParcel, so a copy rebuilt from a Parcel always has
     * classify 0.
     */
    public int classify; //2：推荐游戏（投放javabean)
    @SerializedName(value = "third_domin")
    public List<ThirdLink> thirdLink;
    @SerializedName(value = "isshowload")
    public int downloadButtonVisible = 1;
    public int market_isjump;
    public String market_jumplink;
    public int market_strategy;//标识 0官网下载apk1renForcen随机文案2gifWithdown动图携带下载
    public String gif_image_url;
    public int market_show;//是否在应用商店展示
    public String market_friendimg;//应用商店标题列表展示图片

    public int isBuy;
    public int market_install_local;//1在应用商店默认首屏推荐 0不默认推荐

    public String gameChosenBigIcon;//双列大化标
    @SerializedName(value = "startnum")
    public int playCount;//热玩人数

    @SerializedName(value = "isSubscribe")
    public int subscribe;// 0 游戏没有预约功能 1游戏有预约，未下线 2游戏有预约，已下线
    @SerializedName(value = "hasappointment")
    public int subscribeState;//当前用户订阅状态（用户级别）1订阅

    @SerializedName(value = "has_third_domin")
    public int hasThirdDomin;

    @SerializedName(value = "isshow")
    public int isShow;//是否在应用商店展示 1 展示 0 不展示

    //原生自动拉取
    @SerializedName(value = "version_updatetime")
    public String appUpdateTime;//用作版本号 指代后台应用版本更新时间。用于前端判断版本更新
    @SerializedName(value = "datafinder_game_id")
    public String datafinder_game_id;//用作打点参数
    @SerializedName(value = "apk_update_version")
    public int apk_update_version;
    @SerializedName(value = "playable")
    public int playable;//拉起二选一 0默认，游戏直玩 1先走直玩 默认使用原生拉起按钮 不下载apk和obb文件 2默认原生拉起。下载完成走原拉起 3强制使用原生拉取方式
    @SerializedName(value = "max_show_times")
    public int maxShowTimes;//最大展示次数

    //公益专用
    @SerializedName(value = "seat")
    public int seat;//1表示主推广告位 0次推
    @SerializedName(value = "actUser")
    public String actUser;//活动
    @SerializedName(value = "avatar_frame")
    public String avatarFrame;//应用商店展示的头像框url

    @SerializedName(value = "tag")
    public String tags;//游戏标签
    @SerializedName(value = "featureTag")
    public String featureTags;//公益专用游戏标签

    //用户头像消费,任务匹配
    public String matchPkgName;

    //其他状态
    public int isOpSdk;//2:cloud game

    public int buttonStatus;//按钮状态: 1-游玩,2-预约,3-新游预约
    public String buttonText; //按钮状态对应文本,网络可控
    @SerializedName(value = "gpClassifyName")
    public String game_tag;//游戏分类

    //投放
    @SerializedName(value = "play_time")
    public String playTime;//游玩时长

    //bt详情顶部大图
    @SerializedName(value = "titleimg")
    public String picture;

    /**
     * Sets only name, package name and icon. Every other field keeps its default value, for
     * example downloadButtonVisible 1 and all other ints 0.
     */
    public AppInfo(String name, String packageName, String icon) {
        this.name = name;
        this.packageName = packageName;
        this.icon = icon;
    }

    /**
     * Stores the area list reference as given, so later changes to the caller's list also show up
     * here.
     */
    public AppInfo(String name, String packageName, String icon, String online, List<String> area, String lowgms, String price) {
        this.name = name;
        this.packageName = packageName;
        this.icon = icon;
        this.online = online;
        this.lowgms = lowgms;
        this.area = area;
        this.price = price;
    }

    public AppInfo() {
    }


    public boolean isEmpty() {
        // Returns true only when all three of name, packageName and icon are null or "". For
        // example, new AppInfo() is empty, while new AppInfo(null, null, "x") is not.
        return TextUtils.isEmpty(name) && TextUtils.isEmpty(packageName) && TextUtils.isEmpty(icon);
    }

    @Override
    public String toString() {
        // Lists most fields but leaves out id, apkFrom, download, business_type, classify,
        // thirdLink, isBuy, featureTags, matchPkgName, isOpSdk and game_tag.
        return "AppInfo{" +
                "cpu=" + cpu +
                ", minsdkName='" + minsdkName + '\'' +
                ", minsdk='" + minsdk + '\'' +
                ", gms='" + gms + '\'' +
                ", newX='" + newX + '\'' +
                ", apkCpu=" + apkCpu +
                ", online='" + online + '\'' +
                ", lowgms='" + lowgms + '\'' +
                ", name='" + name + '\'' +
                ", desc='" + desc + '\'' +
                ", star='" + star + '\'' +
                ", icon='" + icon + '\'' +
                ", addr='" + addr + '\'' +
                ", price='" + price + '\'' +
                ", screenshots='" + screenshots + '\'' +
                ", video_url='" + video_url + '\'' +
                ", packageName='" + packageName + '\'' +
                ", stream=" + stream +
                ", versionCode='" + versionCode + '\'' +
                ", versionName='" + versionName + '\'' +
                ", size='" + size + '\'' +
                ", area=" + area +
                ", downloadButtonVisible=" + downloadButtonVisible +
                ", market_isjump=" + market_isjump +
                ", market_jumplink='" + market_jumplink + '\'' +
                ", market_strategy=" + market_strategy +
                ", gif_image_url='" + gif_image_url + '\'' +
                ", market_show=" + market_show +
                ", market_friendimg ='" + market_friendimg + '\'' +
                ", market_install_local ='" + market_install_local + '\'' +
                ", gameChosenBigIcon ='" + gameChosenBigIcon + '\'' +
                ", playCount ='" + playCount + '\'' +
                ", subscribeState ='" + subscribeState + '\'' +
                ", subscribe ='" + subscribe + '\'' +
                ", hasThirdDomin ='" + hasThirdDomin + '\'' +
                ", appUpdateTime ='" + appUpdateTime + '\'' +
                ", datafinder_game_id ='" + datafinder_game_id + '\'' +
                ", apk_update_version ='" + apk_update_version + '\'' +
                ", playable ='" + playable + '\'' +
                ", maxShowTimes ='" + maxShowTimes + '\'' +
                ", isShow ='" + isShow + '\'' +
                ", seat ='" + seat + '\'' +
                ", actUser ='" + actUser + '\'' +
                ", avatarFrame ='" + avatarFrame + '\'' +
                ", tag ='" + tags + '\'' +
                ", buttonText ='" + buttonText + '\'' +
                ", buttonStatus ='" + buttonStatus + '\'' +
                ", playTime ='" + playTime + '\'' +
                ", picture=" + picture +
                '}';
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a read without the matching write shifts every later value and corrupts the object. Field
     * initializers run before this body, so downloadButtonVisible is first set to 1 and then
     * overwritten by the parcelled value.
     */
    protected AppInfo(Parcel in) {
        cpu = in.readInt();
        minsdkName = in.readString();
        minsdk = in.readString();
        gms = in.readString();
        id = in.readString();
        newX = in.readString();
        apkCpu = in.readInt();
        online = in.readString();
        lowgms = in.readString();
        name = in.readString();
        desc = in.readString();
        star = in.readString();
        icon = in.readString();
        addr = in.readString();
        price = in.readString();
        screenshots = in.readString();
        video_url = in.readString();
        packageName = in.readString();
        stream = in.readInt();
        versionCode = in.readString();
        versionName = in.readString();
        size = in.readString();
        // Pairs with writeStringList. A null list written as null comes back as null, not as an
        // empty list.
        area = in.createStringArrayList();
        downloadButtonVisible = in.readInt();
        apkFrom = in.readInt();

        market_isjump = in.readInt();
        market_jumplink = in.readString();
        market_strategy = in.readInt();
        gif_image_url = in.readString();
        market_show = in.readInt();
        market_friendimg = in.readString();
        isBuy = in.readInt();
        market_install_local = in.readInt();
        gameChosenBigIcon = in.readString();
        playCount = in.readInt();
        subscribeState = in.readInt();
        subscribe = in.readInt();
        hasThirdDomin = in.readInt();
        isShow = in.readInt();
        appUpdateTime = in.readString();
        datafinder_game_id = in.readString();
        apk_update_version = in.readInt();
        playable = in.readInt();
        maxShowTimes = in.readInt();
        seat = in.readInt();
        actUser = in.readString();
        avatarFrame = in.readString();
        tags = in.readString();
        featureTags = in.readString();
        matchPkgName = in.readString();
        buttonText = in.readString();
        buttonStatus = in.readInt();
        playTime =  in.readString();
        picture = in.readString();
        download = in.readString();
        business_type = in.readInt();
        // Pairs with writeList. The ThirdLink class loader is what lets Parcel resolve the element
        // class while reading.
        thirdLink = in.readArrayList(ThirdLink.class.getClassLoader());
        isOpSdk = in.readInt();
        game_tag = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Sequence order is the wire format shared with the Parcel constructor. Any new field must
        // be appended at the same position in both methods.
        dest.writeInt(cpu);
        dest.writeString(minsdkName);
        dest.writeString(minsdk);
        dest.writeString(gms);
        dest.writeString(id);
        dest.writeString(newX);
        dest.writeInt(apkCpu);
        dest.writeString(online);
        dest.writeString(lowgms);
        dest.writeString(name);
        dest.writeString(desc);
        dest.writeString(star);
        dest.writeString(icon);
        dest.writeString(addr);
        dest.writeString(price);
        dest.writeString(screenshots);
        dest.writeString(video_url);
        dest.writeString(packageName);
        dest.writeInt(stream);
        dest.writeString(versionCode);
        dest.writeString(versionName);
        dest.writeString(size);
        dest.writeStringList(area);
        dest.writeInt(downloadButtonVisible);
        dest.writeInt(apkFrom);
        dest.writeInt(market_isjump);
        dest.writeString(market_jumplink);
        dest.writeInt(market_strategy);
        dest.writeString(gif_image_url);
        dest.writeInt(market_show);
        dest.writeString(market_friendimg);
        dest.writeInt(isBuy);
        dest.writeInt(market_install_local);
        dest.writeString(gameChosenBigIcon);
        dest.writeInt(playCount);
        dest.writeInt(subscribeState);
        dest.writeInt(subscribe);
        dest.writeInt(hasThirdDomin);
        dest.writeInt(isShow);
        dest.writeString(appUpdateTime);
        dest.writeString(datafinder_game_id);
        dest.writeInt(apk_update_version);
        dest.writeInt(playable);
        dest.writeInt(maxShowTimes);
        dest.writeInt(seat);
        dest.writeString(actUser);
        dest.writeString(avatarFrame);
        dest.writeString(tags);
        dest.writeString(featureTags);
        dest.writeString(matchPkgName);
        dest.writeString(buttonText);
        dest.writeInt(buttonStatus);
        dest.writeString(playTime);
        dest.writeString(picture);
        dest.writeString(download);
        dest.writeInt(business_type);
        dest.writeList(thirdLink);
        dest.writeInt(isOpSdk);
        dest.writeString(game_tag);
    }

    /**
     * Android looks up this public static CREATOR field by name when it unparcels an AppInfo.
     */
    public static final Creator<AppInfo> CREATOR = new Creator<AppInfo>() {
        @Override
        public AppInfo createFromParcel(Parcel in) {
            return new AppInfo(in);
        }

        @Override
        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };

    /**
     * Java serialization compares this value when reading. Changing it makes previously serialized
     * AppInfo data fail to deserialize.
     */
    private static final long serialVersionUID = -3742344707897785490L;
}
