/*
 * Holds one set of network measurements sent as a statistics bean: TTL and delay figures for a
 * node, a parallel set of delay figures prefixed baidu, and download figures. Rates travel as
 * strings and variances as floats.
 */
package com.galtenor.kxqp.statistics.bean;

public class BiEventGameNetData extends BiBaseBean {
    public String node_ID;

    public int max_ttl;

    public int ave_ttl;

    public int max_delay;

    public int ave_delay;

    public String above_100ms_rate;

    public float variance_delay;

    public String packet_loss_rate;

    public int baidu_max_delay;

    public int baidu_ave_delay;

    public String baidu_above_100ms_rate;

    public float baidu_variance_delay;

    public String baidu_packet_loss_rate;

    public String download_node_ID;

    public int download_max_download;

    public int download_ave_download;

    public int max_download;

    public int ave_download;
}
