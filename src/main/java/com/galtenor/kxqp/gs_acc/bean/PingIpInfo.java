package com.galtenor.kxqp.gs_acc.bean;

/** A proxy node being pinged: its address, kind ("ploy" or "load") and the delay measured. */
public class PingIpInfo {
    public String ip;
    public String port;
    public String ipType;
    /** Milliseconds. */
    public float delayTime;
    public int lostPingCount;
    /** Send and answer times of each of the five UDP pings. */
    public long[] pingTimeStart = new long[5];
    public long[] pingTimeEnd = new long[5];
}
