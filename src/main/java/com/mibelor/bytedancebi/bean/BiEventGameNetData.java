/*
 * Network metrics bean, extended by the game-start event. Delays, TTL and download speeds are
 * numbers that read 0 when unset. Loss rates and above-100 ms figures are strings, so callers
 * choose their format.
 */
package com.mibelor.bytedancebi.bean;

import com.mibelor.bytedancebi.base.AppBaseInfo;

public class BiEventGameNetData extends AppBaseInfo {
    public float baidu_variance_delay;
    public int baidu_ave_delay;

    public String baidu_packet_loss_rate;
    public int baidu_max_delay;
    public String baidu_above_100ms_rate;


    public int download_max_download;
    public int download_ave_download;
    public String download_node_ID;

    public int ave_download;
    public int max_download;

    public String node_ID;
    public int ave_delay;
    public int max_delay;
    public int ave_ttl;
    public int max_ttl;
    public float variance_delay;
    public String packet_loss_rate;
    public String above_100ms_frequency;

}
