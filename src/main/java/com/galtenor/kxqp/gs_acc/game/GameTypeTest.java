/*
 * Gson-mapped game type record. @SerializedName binds the JSON keys gametype, attr, vmType,
 * vmType2 and sandbox to the fields, and Gson fills them by reflection. Its accessors synchronize
 * on the instance like GameType's.
 */
package com.galtenor.kxqp.gs_acc.game;

import com.google.gson.annotations.SerializedName;

/**
 * 请注意需要重新定义游戏实体类
 */
public class GameTypeTest implements Cloneable{
    public static final String TYPE_KEY_MAIN = "main";
    public static final String TYPE_KEY_EXT = "ext";
    public static final String TYPE_KEY_CRACK = "crack";
    public static final String TYPE_KEY_TRANSMITVM = "transmitvm";
    /**
     * Has no annotation or accessor, so Gson maps it under its own field name, and toString does
     * not print it.
     */
    private String packageName;
    /**
     * 游戏类型
     */
    @SerializedName("gametype")
    private Integer main;
    /**
     * 游戏属性
     */
    @SerializedName("attr")
    private Integer ext;
    /**
     * 虚拟机类型
     */
    @SerializedName("vmType")
    private Long transmitvm;
    /**
     * 虚拟机类型2
     */
    @SerializedName("vmType2")
    private Long transmitvm2;
    /**
     * 沙盒标记
     */
    @SerializedName("sandbox")
    private int sandbox;

    public synchronized Integer getMain() {
        return main;
    }

    public synchronized void setMain(Integer main) {
        this.main = main;
    }

    public synchronized Integer getExt() {
        return ext;
    }

    public synchronized void setExt(Integer ext) {
        this.ext = ext;
    }

    public synchronized Long getTransmitvm() {
        return transmitvm;
    }

    /**
     * transmitvm2 and sandbox have no setters, so their values come from JSON or from clone().
     */
    public synchronized Long getTransmitvm2() {
        return transmitvm2;
    }

    /**
     * sandbox is a primitive int, so when the sandbox key is missing from the JSON it stays 0
     * rather than null.
     */
    public synchronized int getSandbox() {
        return sandbox;
    }

    public synchronized void setTransmitvm(Long transmitvm) {
        this.transmitvm = transmitvm;
    }

    @Override
    public String toString() {
        return "GameTypeTest{" +
                "main=" + main +
                ", ext=" + ext +
                ", transmitvm=" + transmitvm +
                ", transmitvm2=" + transmitvm2 +
                ", sandbox=" + sandbox +
                '}';
    }

    /**
     * Shallow copy; every field is immutable or primitive.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
