/*
 * Game-start event bean. It extends the network-metrics bean with start counts, versions, start
 * outcome, failure details and node-check results.
 */
package com.mibelor.bytedancebi.bean;

public class BiEventAppStart extends BiEventGameNetData {

    /**
     * Int codes 1 to 3, unlike the string labels in the other constant groups.
     */
    public static class EventType {
        public static final int CLICK_APP_ICON = 1;
        public static final int CLICK_APP_START = 2;
        public static final int CLICK_APP_START_CHECK = 3;
    }

    public int game_start_num;
    /**
     * 表示游戏类型,单APK，多APK
     */
    public String game_type;

    public String game_bits;
    public String is_auto_open;
    public String user_selected_area;
    public String vm_version;
    public String sslocal_state;
    public String sslocal_result;
    public String game_property_type;

    /**
     * These address fields are strings and have no format checks.
     */
    public String gp_IP;
    public String load_IP;
    public String down_IP;


    public String open_situation;

    public String failure_reason;

    public String is_signature_consistent;

    public String business_type;
    public String is_team_online;

    /**
     * 启动次数
     */
    public int sslocal_try_num;

    public String game_tag;

    public String open_type;
    //region 节点检测相关
    public int download_node_code;
    public int download_node_delay;
    public String download_node_errMsg;

    public int game_node_code;
    public int game_node_delay;
    public String game_node_errMsg;

    public int login_node_code;
    public int login_node_delay;
    public String login_node_errMsg;
    //endregion

}
