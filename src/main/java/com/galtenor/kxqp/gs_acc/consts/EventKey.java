/*
 * Lists the names of tracking events: traffic requests, node switching, downloads and kit
 * installs, game start, stop and crash checks, logins, content clicks and exposure, purchases,
 * page views and feedback. Each constant is the exact name that gets reported. Many values differ
 * from the field's wording, for example EVENT_LY_LOGIN is cooperation_game_register and
 * EVENT_APP_DOWNLOAD is load_event, so reports must be searched by the value, not by the field
 * name.
 */
package com.galtenor.kxqp.gs_acc.consts;

/**
 * As interface fields, every entry is implicitly public, static and final, so each string is a
 * compile-time constant copied into the classes that use it. After changing one, those classes
 * must be rebuilt to see the new text. A class implementing the interface can also name the
 * constants without the EventKey prefix.
 */
public interface EventKey {
    /**
     * 申请流量事件
     */
    String APPLY_TRANS = "apply_trans";
    /**
     * 通过网络接口获取到ab后上传事件
     */
    String AB_OBTAIN = "ab_obtain";
    /**
     * 展示网络异常弹窗
     */
    String DIALOG_SHOW = "dialog_show";
    /**
     * 发生分流事件
     */
    String DISPATCH_NODE = "dispatch_node";
    /**
     * 点击卡片，应用开始安装
     */
    String GAME_INSTALL = "game_install";
    /**
     * 游戏上报流量
     */
    String GAME_NET_DATA = "game_net_data";
    /**
     * 账号选择管理登录埋点
     */
    String EVENT_LY_LOGIN = "cooperation_game_register";
    /**
     * 当无网络或者VPN连接失败时进行切换，链路连接成功切换状态上传埋点
     */
    String EVENT_NODE_CHANGE_SUCCESS = "node_change_succeed";

    /**
     * 页面打开埋点上传
     */
    String EVENT_PAGE_OPEN = "page_open";

    /**
     * 点击绿色按钮埋点上传
     */
    String EVENT_APP_BUTTON_CLICK = "click_green_button";

    /**
     * 游戏开始下载
     */
    String EVENT_APP_DOWNLOAD = "load_event";
    /**
     * 内嵌资源包安装
     */
    String EVENT_PLUGIN_INSTALL = "kit_load_install";

    /**
     * 添加暂停加载游戏
     */
    String EVENT_APP_PAUSE = "click_load_game_stop";

    /**
     * 添加旧数据导入上传
     */
    String EVENT_IMPORT_APP = "import_game";

    /**
     * 添加库文件安装暂停
     */
    String EVENT_PLUGIN_PAUSE = "kit_load_install_stop";

    /**
     * 行为路径接口
     */
    String EVENT_CLICK = "click_event";

    /**
     * 开始进行节点切换
     */
    String EVENT_NODE_START_CHANGE = "node_start_change";

    /**
     * 启动游戏事件
     */
    String EVENT_START_APP = "start_game";

    /**
     * 关闭游戏事件
     */
    String EVENT_STOP_APP = "end_game";

    /**
     * 登录事件上传
     */
    String EVENT_LOGIN_ACCOUNT = "login_ourplay";
    /**
     * Google账号登录
     */
    String EVENT_LOGIN_GOOGLE_ACCOUNT = "login_google_account";

    /**
     * 点击内容页的按钮，比如启动游戏之类的
     */
    String EVENT_CLICK_CONTENT = "app_click";

    /**
     * 暴露内容页按钮
     */
    String EVENT_CLICK_CONTENT_EXPOSURE = "content_exposure";

    /**
     * 跳转到第三方的应用商店并下载
     */
    String EVENT_APP_THIRD_LINK_CLICK = "third_party_load";
    /**
     * 高速下载
     */
    String EVENT_APP_THIRD_LINK_HIGTH_CLICK = "high_speed_load";
    /**
     * 网页下载链接上传埋点
     */
    String EVENT_APP_THIRD_LINK_WEB_DOWNLOAD = "gamestoday_load";

    /**
     * 启动器第一次启动
     */
    String EVENT_APP_FIRST_START = "first_instal_process";

    /**
     * 计时统计事件
     */
    String TIME_STATISTICS_EVENT = "time_statistics_event";
    /**
     * 浏览页面事件
     */
    String EVENT_BROWSE_PAGE = "page_view";

    /**
     * 游戏内发生奔溃
     */
    String VM_CRASH = "game_crash_event";

    /**
     * 游戏检测
     */
    String VM_GAME_DETECTION = "game_VM_detection";
    /**
     * 游戏结束检测
     */
    String VM_GAME_END_DETECTION = "game_end_VM_detection";

    /**
     * 用户输入埋点
     */
    String RE_SEARCH = "research";
    /**
     * 测量网络速度上传
     */
    String VELOCITY_MEASUREMENT = "velocity_measurement";

    /**
     * 获取op设备
     */
    String OP_DEVICE_NEW = "op_device_new";

    /**
     * 服务暴露接口上传
     */
    String FEATURE_DISPLAY = "feature_display";

    /**
     * 前后台切换接口上传
     */
    String SWITCH_BETWEEN_FRONT_AND_BACK = "switch_between_front_and_back";
    /**
     * 播放平台链接接口上传
     */
    String EVENT_PLAY_VIDEO = "play_video";
    /**
     * 权限汇报
     */
    String EVENT_PERMISSION = "permission_event";


    /**
     * 金币兑换
     */
    String O_COIN_EXCHANGE = "o_coin_exchange";

    /**
     * 购买VIP
     */
    String EVENT_PURCHASE_GOODS = "purchase_vip";

    /**
     * 页头分发路径
     */
    String EVENT_SEND_CONTENT = "send_content";

    /**
     * 反馈APP
     */
    String FEEDBACK_APP = "feedback_app";
}
