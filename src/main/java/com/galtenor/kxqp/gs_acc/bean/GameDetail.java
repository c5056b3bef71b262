/*
 * Serializable description of one game as received from the server. It covers download location
 * and size, version and update rules, patch checksums, notification text, source markers and
 * install-time flags. Fields are public, and many are also reachable through plain getters and
 * setters that do no checking. Four constructors fill different subsets, and every field not
 * passed stays at its Java default or at the initializer in its declaration. No serialVersionUID
 * is declared, so Java derives one from the class shape, and any field change makes previously
 * serialized instances unreadable.
 */
package com.galtenor.kxqp.gs_acc.bean;

import java.io.Serializable;

/**
 * @Description 从服务器获取的游戏信息
 */
public class GameDetail implements Serializable {
    /**
     * gameId through cfgPath form the set the 14-argument constructor assigns, though that
     * constructor takes cfgPath before size.
     */
    public String gameId;
    public String gameLib;
    public String gameName;
    public String url;
    public int gameType;
    public int nettype;

    /**
     * 保存路径
     */
    public String savePath;
    /**
     * A long. The 14-argument constructor accepts size as an int, so sizes past Integer.MAX_VALUE
     * (2147483647 bytes) can only come in through the longer constructors or setSize.
     */
    public long size;
    public String version;
    public String level;

    /**
     * 游戏版本是否强制更新
     */
    public String forceUpdate;
    public String icon;
    /**
     * 游戏类型
     */
    public int cid;
    /**
     * 游戏分区主配置文件保存路径(pa_game.xml或pa_aspric.xml/pa_other.xml/pa_wwf.xml)
     */
    public String cfgPath;

    /**
     * 判断是GetAd下载的游戏还是从顶部与广送的下载内测的游戏
     * 0：GetAd下载 1：顶部与广送的下载内测的游戏
     */
    public int downloadType;

    /**
     * 是否为patch包
     */
    public boolean patch;
    /**
     * patch包对应的本地游戏MD5
     */
    public String omd5;
    /**
     * patch包对应的服务器全量包MD5
     */
    public String nmd5;
    /**
     * patch包MD5
     */
    public String dmd5;
    /**
     * 是否后台自动下载
     */
    public boolean autodl;

    /**
     * 通知栏标题
     */
    public String notifyTitle;
    /**
     * 通知栏内容
     */
    public String notifyMsg;

    /**
     * 标记位
     */
    public int flag;

    /**
     * 下载状态
     */
    public int downloadStatus;

    /**
     * 表示有多个来源,其中一个来源的Sid
     */
    public int sid;
    /**
     * 游戏已使用时长
     */
    public int gameTime;
    /**
     * 标记此game的来源在哪里
     */
    public String appProvider;

    /**
     * sortLetters:显示数据拼音的首字母
     */
    public String sortLetters = "";
    /**
     * 是否为广告
     */
    public boolean isAd;
    /**
     * 标记下载状态是否可用
     * 1用 0不用
     */
    public int downloadAvailable = 1;

    /**
     * 广送收集
     */
    public String adt;
    /**
     * adt, adp, getime, promsg and proic are set only by the 27-argument constructor or their
     * setters. The other constructors leave them null, and toString omits them.
     */
    public String adp;
    public String getime;
    public String promsg;
    public String proic;

    /**
     *下载文件的大小
     */
    public long currnetPos;
    /**
     * 是否更新游戏
     */
    public int online;
    /**
     * 1、阿拉丁的下载
     * 6、阿拉丁第三方渠道
     */
    public int apkFrom = -1;
    /**
     * 是否是海外专属游戏，0:不是，1，是
     */
    public int isWhite = 0;
    /**
     * No constructor or accessor sets downloadSource; it changes only by direct writes, and
     * toString prints it.
     */
    public String downloadSource;
    /**大数据查询游戏*/
    public String datafinder_game_id;

    /**是否是分包游戏*/
    public boolean isSplitApk;
    /**
     * 验证码平台app是否需要google确认。0不需要，1必须去谷歌验证下载
     */
    public int last_install_from_gp;
    /**
     * Starts false under every constructor; none of them takes it as a parameter.
     */
    public boolean haveGpConfirmed = false;
    public int market_install_local;
    /**
     * 用于解释 {@link #last_install_from_gp}取值
     */
    public int download_special_source;
    /**
     * serverVc, appUpdateTime and uid have no accessors and no constructor parameter, so they stay
     * 0 or null until written directly.
     */
    public int serverVc;
    public String appUpdateTime;
    public int uid;
    /**
     * mainObb和mainObbVer在一起使用，patchObb和patchObbVer在一起使用。
     * @see #mainObbVer
     */
    public String mainObb;
    /**
     * mainObb和mainObbVer在一起使用，patchObb和patchObbVer在一起使用。
     * @see #mainObb
     */
    public int mainObbVer;
    /**
     * mainObb和mainObbVer在一起使用，patchObb和patchObbVer在一起使用。
     * @see #patchObbVer
     */
    public String patchObb;
    /**
     * mainObb和mainObbVer在一起使用，patchObb和patchObbVer在一起使用。
     * @see #patchObb
     */
    public int patchObbVer;

    /**
     * No accessor, constructor parameter or toString entry covers maxShowTimes; it starts at 0.
     */
    public int maxShowTimes;

    /**
     * Not printed by toString, and kept apart from downloadStatus and currnetPos; no code here
     * links it to either.
     */
    public int downloadProress;
    public int installForm;

    /**
     * Field initializers still run here and before every other constructor body, so sortLetters
     * starts as "", downloadAvailable as 1, apkFrom as -1 and isWhite as 0.
     */
    public GameDetail(){

    }

    /**
     * Parameters follow declaration order except cfgPath, which comes before size. The compiler
     * cannot tell adjacent String parameters apart, so a swapped argument compiles silently.
     */
    public GameDetail(String gameId,
                      String gameLib,
                      String gameName,
                      String url,
                      int gameType,
                      int nettype,
                      String savePath,
                      String cfgPath,
                      int size,
                      String version,
                      String level,
                      String forceUpdate,
                      String icon,
                      int cid){
        // No argument is checked; null or empty strings are stored exactly as given.
        this.gameId = gameId;
        this.gameLib = gameLib;
        this.gameName = gameName;
        this.url = url;
        this.gameType = gameType;
        this.nettype = nettype;
        this.savePath = savePath;
        this.cfgPath = cfgPath;
        this.size = size;
        this.version = version;
        this.level = level;
        this.forceUpdate = forceUpdate;
        this.icon = icon;
        this.cid = cid;
        // Both assignments repeat the Java defaults false and 0, so this constructor ends with the
        // same values it would have without them.
        this.autodl=false;
        this.flag=0;
    }

    /**
     * Takes the same first fourteen parameters in the same order as the shorter constructor, with
     * size widened to long. It then takes the patch checksums, the auto-download flag, flag and
     * the notification text.
     */
    public GameDetail(String gameId,
                      String gameLib,
                      String gameName,
                      String url,
                      int gameType,
                      int nettype,
                      String savePath,
                      String cfgPath,
                      long size,
                      String version,
                      String level,
                      String forceUpdate,
                      String icon,
                      int cid,
                      boolean patch,
                      String omd5,
                      String nmd5,
                      String dmd5,
                      boolean autodl,
                      int flag,
                      String notifyTitle,
                      String notifyMsg){
        this.gameId = gameId;
        this.gameLib = gameLib;
        this.gameName = gameName;
        this.url = url;
        this.gameType = gameType;
        this.nettype = nettype;
        this.savePath = savePath;
        this.cfgPath = cfgPath;
        this.size = size;
        this.version = version;
        this.level = level;
        this.forceUpdate = forceUpdate;
        this.icon = icon;
        this.cid = cid;
        this.patch = patch;
        this.omd5 = omd5;
        this.nmd5 = nmd5;
        this.dmd5 = dmd5;
        this.autodl = autodl;
        this.flag = flag;
        this.notifyTitle = notifyTitle;
        this.notifyMsg = notifyMsg;
    }
    /**
     * Extends the 22-argument list with adt, adp, getime, promsg and proic in that order; every
     * earlier parameter keeps its position.
     */
    public GameDetail(String gameId,
                      String gameLib,
                      String gameName,
                      String url,
                      int gameType,
                      int nettype,
                      String savePath,
                      String cfgPath,
                      long size,
                      String version,
                      String level,
                      String forceUpdate,
                      String icon,
                      int cid,
                      boolean patch,
                      String omd5,
                      String nmd5,
                      String dmd5,
                      boolean autodl,
                      int flag,
                      String notifyTitle,
                      String notifyMsg,
                      String adt,
                      String adp,
                      String getime,
                      String promsg,
                      String proic){
        this.gameId = gameId;
        this.gameLib = gameLib;
        this.gameName = gameName;
        this.url = url;
        this.gameType = gameType;
        this.nettype = nettype;
        this.savePath = savePath;
        this.cfgPath = cfgPath;
        this.size = size;
        this.version = version;
        this.level = level;
        this.forceUpdate = forceUpdate;
        this.icon = icon;
        this.cid = cid;
        this.patch = patch;
        this.omd5 = omd5;
        this.nmd5 = nmd5;
        this.dmd5 = dmd5;
        this.autodl = autodl;
        this.flag = flag;
        this.notifyTitle = notifyTitle;
        this.notifyMsg =notifyMsg;
        this.adt = adt;
        this.adp = adp;
        this.getime = getime;
        this.promsg = promsg;
        this.proic = proic;
    }

    /**
     * Uses its own order: gameId, version, level, gameName, gameLib, then the ints gameType, flag,
     * cid, nettype. It does not set url, savePath, cfgPath, size or icon, which stay null or 0.
     */
    public GameDetail(String gameId,
                      String version,
                      String level,
                      String gameName,
                      String gameLib,
                      int gameType,
                      int flag,
                      int cid,
                      int nettype){
        // Only these nine fields change; patch, autodl and the notification fields keep their
        // defaults of false and null.
        this.gameId = gameId;
        this.version = version;
        this.level = level;
        this.gameName = gameName;
        this.gameLib = gameLib;
        this.gameType = gameType;
        this.flag = flag;
        this.cid = cid;
        this.nettype = nettype;
    }

    /**
     * The accessors below read and write the public fields directly, with no validation or side
     * effect.
     */
    public String getGetime() {
        return getime;
    }

    public void setGetime(String getime) {
        this.getime = getime;
    }

    public String getProic() {
        return proic;
    }

    public void setProic(String proic) {
        this.proic = proic;
    }

    public String getPromsg() {
        return promsg;
    }

    public void setPromsg(String promsg) {
        this.promsg = promsg;
    }

    public String getAdt() {
        return adt;
    }

    public void setAdt(String adt) {
        this.adt = adt;
    }

    public String getAdp() {
        return adp;
    }

    public void setAdp(String adp) {
        this.adp = adp;
    }

    public String getGameId() {
        return gameId;
    }
    public void setGameId(String gameId) {
        this.gameId = gameId;
    }
    public String getGameLib() {
        return gameLib;
    }
    public void setGameLib(String gameLib) {
        this.gameLib = gameLib;
    }
    public String getGameName() {
        return gameName;
    }
    public void setGameName(String gameName) {
        this.gameName = gameName;
    }
    public String getUrl() {
        return url;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    public int getGameType() {
        return gameType;
    }
    public void setGameType(int gameType) {
        this.gameType = gameType;
    }
    public int getNettype() {
        return nettype;
    }
    public void setNettype(int nettype) {
        this.nettype = nettype;
    }
    public String getSavePath() {
        return savePath;
    }
    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }
    public long getSize() {
        return size;
    }
    public void setSize(long size) {
        this.size = size;
    }
    public String getVersion() {
        return version;
    }
    public void setVersion(String version) {
        this.version = version;
    }
    public String getLevel() {
        return level;
    }
    public void setLevel(String level) {
        this.level = level;
    }
    public String getForceUpdate() {
        return forceUpdate;
    }
    public void setForceUpdate(String forceUpdate) {
        this.forceUpdate = forceUpdate;
    }
    public String getIcon() {
        return icon;
    }
    public void setIcon(String icon) {
        this.icon = icon;
    }
    public int getCid() {
        return cid;
    }
    public void setCid(int cid) {
        this.cid = cid;
    }
    public String getCfgPath() {
        return cfgPath;
    }
    public void setCfgPath(String cfgPath) {
        this.cfgPath = cfgPath;
    }
    public int getDownloadType() {
        return downloadType;
    }
    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }
    /**
     * Reports the patch flag only; it does not check whether omd5, nmd5 and dmd5 are filled.
     */
    public boolean isPatch() {
        return patch;
    }
    public void setPatch(boolean patch) {
        this.patch = patch;
    }
    public String getOmd5() {
        return omd5;
    }
    public void setOmd5(String omd5) {
        this.omd5 = omd5;
    }
    public String getNmd5() {
        return nmd5;
    }
    public void setNmd5(String nmd5) {
        this.nmd5 = nmd5;
    }
    public String getDmd5() {
        return dmd5;
    }
    public void setDmd5(String dmd5) {
        this.dmd5 = dmd5;
    }
    public boolean isAutodl() {
        return autodl;
    }
    public void setAutodl(boolean autodl) {
        this.autodl = autodl;
    }
    public String getNotifyTitle() {
        return notifyTitle;
    }
    public void setNotifyTitle(String notifyTitle) {
        this.notifyTitle = notifyTitle;
    }
    public String getNotifyMsg() {
        return notifyMsg;
    }
    public void setNotifyMsg(String notifyMsg) {
        this.notifyMsg = notifyMsg;
    }
    public int getFlag() {
        return flag;
    }
    public void setFlag(int flag) {
        this.flag = flag;
    }
    public int getSid() {
        return sid;
    }
    public void setSid(int sid) {
        this.sid = sid;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public  int getGameTime() {
        return gameTime;
    }

    public void setGameTime(int gameTime) {
        this.gameTime = gameTime;
    }


    public String getAppProvider() {
        return appProvider;
    }

    public void setAppProvider(String appProvider) {
        this.appProvider = appProvider;
    }

    public boolean isAd() {
        return isAd;
    }

    public void setAd(boolean ad) {
        isAd = ad;
    }

    /**
     * sortLetters starts as "" rather than null, so getSortLetters returns "" until a caller
     * stores null.
     */
    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    /**
     * After isAd the text closes a bracket, then appends downloadSource, download_special_source
     * and last_install_from_gp before a second closing bracket. It leaves out the adt group,
     * currnetPos, online, apkFrom, isWhite and the obb fields.
     */
    @Override
    public String toString() {
        return "GameDetail [gameId=" + gameId + ", gameLib=" + gameLib
                + ", gameName=" + gameName + ", url=" + url + ", gameType="
                + gameType + ", nettype=" + nettype + ", savePath=" + savePath
                + ", size=" + size + ", version=" + version + ", level="
                + level + ", forceUpdate=" + forceUpdate + ", icon=" + icon
                + ", cid=" + cid + ", cfgPath=" + cfgPath + ", downloadType="
                + downloadType + ", patch=" + patch + ", omd5=" + omd5
                + ", nmd5=" + nmd5 + ", dmd5=" + dmd5 + ", autodl=" + autodl
                + ", notifyTitle=" + notifyTitle + ", notifyMsg=" + notifyMsg
                + ", flag=" + flag + ", downloadStatus=" + downloadStatus + ", sid=" + sid +
                ", gameTime=" + gameTime +
                ", appProvider=" + appProvider +
                ", sortLetters=" + sortLetters +
                ", isAd=" + isAd +
                "], downloadSource =" + downloadSource +", download_special_source =" +
                download_special_source+", last_install_from_gp ="+last_install_from_gp+
                "]";
    }
}
