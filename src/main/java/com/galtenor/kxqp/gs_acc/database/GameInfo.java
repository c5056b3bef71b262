/*
 * A mutable record keyed by package, user id and type that carries a free-form string payload in
 * info. The constructor sets the three key fields, and info starts empty until setInfo is called.
 * The nested AllGameInfo holds one shared instance with "%" in every key field, and getAllIntance
 * returns it.
 */
package com.galtenor.kxqp.gs_acc.database;

public class GameInfo {

    public static String UID_DEFALUT = "0";

    public static String TYPE_FREE_INSTALL = "freeInstall"; //是否免安装
    /** 数据集id */
    public String pkg;
    /** 用户id */
    public String uid = "0";
    /** 数据类型 */
    private String type = "";
    /** 数据对象（配置，统计数据等） */
    protected String info = "";

    public GameInfo(String pkg, String uid, String type) {
        this.pkg = pkg;
        this.uid = uid;
        this.type = type;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public GameInfo getAllIntance() {
        return AllGameInfo.instance;
    }

    public interface AllGameInfo {

        /**
         * Interface fields are implicitly static and final, so this object is built once and
         * shared by every caller of getAllIntance. Calling setInfo or setType on it changes what
         * every other caller sees.
         */
        GameInfo instance = new GameInfo("%", "%", "%");
    }

    @Override
    public String toString() {
        return "GameInfo{" +
                "pkg='" + pkg + '\'' +
                ", uid='" + uid + '\'' +
                ", type='" + type + '\'' +
                ", info='" + getInfo() + '\'' +
                '}';
    }
}
