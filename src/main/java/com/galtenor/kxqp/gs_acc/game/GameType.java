/*
 * Holds the classification of one game package: type, attributes, crack type, VM types and flags,
 * a sign-check marker, an online marker and acceleration defaults. It is a plain holder with
 * getters and setters and no logic beyond isAccelerate(). Most accessors synchronize on the
 * instance, so a write through one is seen by a synchronized read on another thread. clone()
 * copies the fields shallowly through Object.clone. That copy shares no mutable state, since every
 * field is a String, a boxed number or a boolean.
 */
package com.galtenor.kxqp.gs_acc.game;

/**
 * 游戏相关类型
 */
public class GameType implements Cloneable{
    /**
     * These four keys match the names of the main, ext, crack and transmitvm fields; this class
     * does not use them itself.
     */
    public static final String TYPE_KEY_MAIN = "main";
    public static final String TYPE_KEY_EXT = "ext";
    public static final String TYPE_KEY_CRACK = "crack";
    public static final String TYPE_KEY_TRANSMITVM = "transmitvm";
    private String packageName;
    /**
     * 游戏类型
     */
    private Integer main;
    /**
     * 游戏属性
     */
    private Integer ext;
    /**
     * 扩展游戏属性
     */
    private Long ext2;
    /**
     * 游戏破解类型
     */
    private Integer crack;
    /**
     * 虚拟机类型
     */
    private Long transmitvm;
    /**
     * 虚拟机类型2
     */
    private Long transmitvm2;
    /**
     * 游戏原始游戏类型
     */
    private Integer originMain;
    /**
     * 是否是验签失败独立插件
     */
    private Integer signCheckFail;
    /**
     * 虚拟机标记
     */
    private Long vmFlagCanCheck;
    /**
     * 虚拟机标记2
     */
    private Long vmFlagCanCheck2;

    /**
     * 在线服务器标记
     */
    private Integer online;

    /**
     * 是否默认加速 1可加速
     */
    private Integer accelerate = 0;

    /**
     * 防沉迷是否可加速 默认可加速
     */
    private boolean isAntiAddictionAccelerate = true;

    /**
     * Leaves packageName and the boxed fields null, while accelerate starts at 0 and
     * isAntiAddictionAccelerate at true.
     */
    public GameType(){}

    public GameType(String pkg){
        this.packageName = pkg;
    }

    public synchronized String getPackageName() {
        return packageName;
    }

    public synchronized void setPackageName(String packageName) {
        this.packageName = packageName;
    }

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

    public synchronized Long getExt2() {
        return ext2;
    }

    public synchronized void setExt2(Long ext2) {
        this.ext2 = ext2;
    }

    public synchronized Integer getCrack() {
        return crack;
    }

    public synchronized void setCrack(Integer crack) {
        this.crack = crack;
    }

    public synchronized Long getTransmitvm() {
        return transmitvm;
    }

    public synchronized Long getTransmitvm2() {
        return transmitvm2;
    }

    public synchronized void setTransmitvm(Long transmitvm) {
        this.transmitvm = transmitvm;
    }

    public synchronized void setTransmitvm2(Long transmitvm2) {
        this.transmitvm2 = transmitvm2;
    }

    public synchronized Integer getOriginMain() {
        return originMain;
    }

    public synchronized void setOriginMain(Integer originMain) {
        this.originMain = originMain;
    }

    /**
     * Unlike most accessors here, the signCheckFail, accelerate and anti-addiction accessors take
     * no lock on the instance.
     */
    public Integer getSignCheckFail() {
        return signCheckFail;
    }

    public void setSignCheckFail(Integer signCheckFail) {
        this.signCheckFail = signCheckFail;
    }

    public synchronized void setVmFlagCanCheck(Long vmFlagCanCheck) {
        this.vmFlagCanCheck = vmFlagCanCheck;
    }

    public synchronized Long getVmFlagCanCheck() {
        return vmFlagCanCheck;
    }

    public synchronized void setVmFlagCanCheck2(Long vmFlagCanCheck2) {
        this.vmFlagCanCheck2 = vmFlagCanCheck2;
    }

    public synchronized Long getVmFlagCanCheck2() {
        return vmFlagCanCheck2;
    }

    public synchronized void setOnline(Integer online) {
        this.online = online;
    }

    public synchronized Integer getOnline() {
        return online;
    }

    /**
     * Can return null if setAccelerate(null) was called.
     */
    public Integer getAccelerate() {
        return accelerate;
    }

    public void setAccelerate(Integer accelerate) {
        this.accelerate = accelerate;
    }

    /**
     * The comparison unboxes accelerate: 1 gives true, 0 gives false, and a null value set through
     * setAccelerate throws NullPointerException.
     */
    public boolean isAccelerate(){
        return accelerate == 1;
    }

    public boolean isAntiAddictionAccelerate() {
        return isAntiAddictionAccelerate;
    }

    public void setAntiAddictionAccelerate(boolean antiAddictionAccelerate) {
        isAntiAddictionAccelerate = antiAddictionAccelerate;
    }

    @Override
    public String toString() {
        // Prints every field except ext2.
        return "GameType{" +
                "packageName='" + packageName + '\'' +
                ", main=" + main +
                ", ext=" + ext +
                ", crack=" + crack +
                ", transmitvm=" + transmitvm +
                ", transmitvm2=" + transmitvm2 +
                ", originMain=" + originMain +
                ", signCheckFail=" + signCheckFail +
                ", vmFlagCanCheck=" + vmFlagCanCheck +
                ", vmFlagCanCheck2=" + vmFlagCanCheck2 +
                ", online=" + online +
                ", accelerate=" + accelerate +
                ", isAntiAddictionAccelerate=" + isAntiAddictionAccelerate +
                '}';
    }

    /**
     * Callers must handle CloneNotSupportedException, although the class implements Cloneable.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
