/*
 * Network measurement fields inherited by BiEventAppStart and its subclass. They hold delay,
 * download and TTL figures for the game node, a second set with a baidu prefix, and a set for the
 * download node. Delays and speeds are ints and variances are floats, while rates such as packet
 * loss are strings.
 */
package com.cyreno.bytedancebi.bean;

import com.cyreno.bytedancebi.base.AppBaseInfo;

/**
 * 【游戏】游戏网络数据
 */
public class BiEventGameNetData extends AppBaseInfo {
    public int max_delay;//最大延时
    public int ave_delay;//平均延时
    public float variance_delay;
    public String above_100ms_frequency;
    public String node_ID;
    public int max_download;
    public int ave_download;
    public int ave_ttl;
    public int max_ttl;
    public String packet_loss_rate;
    public int baidu_max_delay;
    public int baidu_ave_delay;
    public float baidu_variance_delay;
    public String  baidu_above_100ms_rate;
    public String download_node_ID;
    public int download_max_download;
    public int download_ave_download;
    public String baidu_packet_loss_rate;

}
