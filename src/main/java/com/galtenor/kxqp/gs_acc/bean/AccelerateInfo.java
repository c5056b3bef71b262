/*
 * Holds one accelerate measurement as plain mutable fields: a compression speed, a delay, a data
 * loss rate and a time. Each has a getter and setter, and toString serves logs. Nothing here
 * checks ranges or units, so callers set and read values as they choose.
 */
package com.galtenor.kxqp.gs_acc.bean;

public class AccelerateInfo {
    //压缩速度
    private int compSpeed;
    /**
     * Stored as a float, unlike the int speed and loss fields, so fractional delays are kept.
     */
    private float delay;
    //丢包率
    private int dataLossRate;
    private long time;

    public int getCompSpeed() {
        return compSpeed;
    }

    public void setCompSpeed(int compSpeed) {
        this.compSpeed = compSpeed;
    }

    public float getDelay() {
        return delay;
    }

    public void setDelay(float delay) {
        this.delay = delay;
    }

    public int getDataLossRate() {
        return dataLossRate;
    }

    public void setDataLossRate(int dataLossRate) {
        this.dataLossRate = dataLossRate;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "SpeedUpInfo{" +
                "compSpeed=" + compSpeed +
                ", delay=" + delay +
                ", dataLossRate=" + dataLossRate +
                ", time=" + time +
                '}';
    }
}
