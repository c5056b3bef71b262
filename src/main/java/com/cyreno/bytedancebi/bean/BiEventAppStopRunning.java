/*
 * Stop event: all the start fields plus play time and a sample count.
 */
package com.cyreno.bytedancebi.bean;

/**
 * 含义见{@link BiEventAppStart}
 */
public class BiEventAppStopRunning extends BiEventAppStart {
    public String playing_duration;//游玩时长
    public int  game_net_data_time;//网络取样数
}
