/*
 * Stop-running event: the full start event plus playing duration and a net-data time.
 */
package com.mibelor.bytedancebi.bean;

public class BiEventAppStopRunning extends BiEventAppStart {
    public String playing_duration;
    public int game_net_data_time;
}
