/*
 * Game start event built on the network-data fields. It adds start count, child process attempts
 * and state, node IPs, open result, and delay, code and message groups for the game, login and
 * download nodes.
 */
package com.cyreno.bytedancebi.bean;

/**
 * 【游戏】启动游戏
 */
public class BiEventAppStart extends BiEventGameNetData {
    public int game_start_num;//游戏运行个数
    public String game_type;//游戏类型
    public String vm_version;//虚拟环境版本
    public String open_situation;//打开结果
    public String failure_reason;//打开失败原因
    public int sslocal_try_num;//子进程尝试次数
    public String sslocal_state;//子进程当前状态
    public String sslocal_result;//子进程尝试的单次结果
    public String open_type;//打开方式
    public String gp_IP;
    public String load_IP;
    public String down_IP;
    public String is_auto_open;//是否自动打开
    public String game_tag;//游戏标签
    public String business_type;//业务类型
    public String game_property_type;//游戏属性类型
    public String user_selected_area;
    public String is_signature_consistent;
    public int game_node_delay;
    /**
     * Each node group repeats delay, code and error message; the int members default to 0 when
     * unset, so an unset value reads the same as a real zero.
     */
    public int game_node_code;
    public String game_node_errMsg;

    public int login_node_delay;
    public int login_node_code;
    public String login_node_errMsg;

    public int download_node_delay;
    public int download_node_code;
    public String download_node_errMsg;
    public String is_team_online;
    public String game_bits;

    /**
     * Int codes 1 to 3, kept apart from the string fields of the event.
     */
    public static class EventType {
        public static final int CLICK_APP_ICON = 0x01;
        public static final int CLICK_APP_START = 0x02;
        public static final int CLICK_APP_START_CHECK = 0x03;
    }
}
