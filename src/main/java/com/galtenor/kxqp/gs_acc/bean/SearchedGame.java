/*
 * Search-result game record that extends GameDetail with publisher version, category, download
 * time, price, download source and a deprecated icon Drawable. The three constructors pass their
 * arguments straight to the matching GameDetail constructors and set none of the extra fields, so
 * callers fill those public fields after construction.
 */
package com.galtenor.kxqp.gs_acc.bean;

import android.graphics.drawable.Drawable;

/**
 * 游戏搜索的的时候用到的bean。
 */
public class SearchedGame extends GameDetail {

    /**
     * Fixed serial version id; keeping it unchanged lets Java serialization read instances stored
     * earlier, and changing it makes such stored data fail to deserialize.
     */
    private static final long serialVersionUID = -6414339075958843526L;

    /**发行商版本*/
    public String gameVerName;

    /**游戏类型*/
    public String gameCate;

    /**游戏下载时间*/
    public int downloadTime;

    /**游戏的价格*/
    public int price;

    /**下载来源存为string*/
    public String downloadSource;

    /**游戏图标的drawable*/
    @Deprecated
    public Drawable iconDrawable;

    /**
     * Forwards every argument unchanged to GameDetail; the fields declared in this class keep
     * their defaults of null or 0.
     */
    public SearchedGame(String pkg, String appname, String iconPath, String datafinder_game_id,
                        int versionCode, int serverVc, String downloadUrl,
                        String md5, int size, String cookie, String token, String sign, String coverImageUrl,
                        int isShow) {
        super(pkg, appname, iconPath, datafinder_game_id, versionCode, serverVc, downloadUrl,
                md5, size, cookie, token, sign, coverImageUrl,
                isShow);
    }

    /**
     * Same forwarding as above for the longer variant, in which size is a long rather than an int.
     */
    public SearchedGame(String packageName, String app_name, String icon_path, String datafinder_game_id,
                        int version_code, int server_code, String url, String cookie, long size, String md5,
                        String fileName, String packageNameOld, String coverImageUrl, int status,
                        boolean free, String tag, String desc, String gameType,
                        boolean visible, int is_White, String bigImageUrl, String videoUrl) {
        super(packageName, app_name, icon_path, datafinder_game_id, version_code,
                server_code, url, cookie, size, md5,
                fileName, packageNameOld, coverImageUrl, status,
                free, tag, desc, gameType,
                visible, is_White, bigImageUrl, videoUrl);
    }

    /**
     * Short form taking md5, update, is_White, status and serverVersionCode; nothing is set
     * locally.
     */
    public SearchedGame(String packageName, String app_name, String icon_path, String datafinder_game_id,
                        String md5, int update, int is_White, int status, int serverVersionCode) {
        super(packageName, app_name, icon_path, datafinder_game_id, md5, update, is_White, status, serverVersionCode);
    }

    /**
     * Prints the subclass fields for logging, leaving out downloadSource and all GameDetail state.
     */
    @Override
    public String toString() {
        return "SearchedGame{" +
                "gameVerName='" + gameVerName + '\'' +
                ", gameCate='" + gameCate + '\'' +
                ", downloadTime=" + downloadTime +
                ", price=" + price +
                ", iconDrawable=" + iconDrawable +
                '}';
    }
}
