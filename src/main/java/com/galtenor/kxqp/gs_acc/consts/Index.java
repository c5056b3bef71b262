/*
 * Defines integer codes for analytics tracking events. Each top-level constant identifies one
 * event, and each nested interface holds the category values that qualify one event, so a report
 * pairs an index with, where one applies, a category from the matching group. Every field is an
 * int constant that is implicitly public static final, and every nested interface is implicitly
 * static, so nothing here holds state or depends on call order. Top-level indexes are spaced by
 * thousands, with a few sub-codes just above a round value, such as 24001 to 24003 and 200001 to
 * 200003. Declaration order is not numeric order (80000 comes before 79000, and 170000 before
 * 164000), so search by value before choosing a new code.
 */
package com.galtenor.kxqp.gs_acc.consts;

/**
 * 埋点索引值及其分类值
 */
public interface Index {

    /**
     * 后台激活
     */
    int BACKGROUND_ACTIVE = 1000;

    /**
     * 进入主页面
     */
    int INTER_MAIN_PAGE = 2000;
    /**
     * 从首页点击游戏进入详情页面
     */
    int INTER_GAME_DEATAIL_FROM_MAIN = 3000;
    /**
     * 主页面游戏开始下载应用
     */
    int MAIN_START_DOWNLOAD_APPLICATION = 4000;
    /**
     * 主页面游戏完成下载应用
     */
    int MAIN_COMPLETED_DOWNLOAD_APPLICATION = 5000;
    /**
     * 进入排行榜成功
     */
    int RANK_INTER_SUCCESS = 6000;
    /**
     * 排行榜开始下载应用
     */
    int RANK_START_DOWNLOAD_APPLICATION = 7000;
    /**
     * 排行榜完成下载应用
     */
    int RANK_COMPLETED_DOWNLOAD_APPLICATION = 8000;


    /**
     * 打开导入
     */
    int OPEN_IMPORT = 9000;

    /**
     * 完成导入
     */
    int COMPLETED_IMPORT = 10000;

    /**
     * 游戏安装完成
     */
    int GAME_COMPLETED_INSTALL = 11000;

    /**
     * 游戏启动
     */
    int GAME_START = 12000;

    /**
     * 应用启动成功
     */
    int APP_LAUNCH_SUCCESS = 13000;

    /**
     * 应用启动失败
     */
    int APP_LAUNCH_ERROR = 14000;

    /**
     * 卸载应用（游戏）
     */
    int GAME_UNINSTALL = 15000;

    /**
     * 开始下载谷歌插件
     */
    int GOOGLEPLUGIN_DOWNLOAD_START = 16000;

    /**
     * 完成下载谷歌插件
     */
    int GOOGLEPLUGIN_DOWNLOAD_FINISH = 17000;

    /**
     * 取消下载谷歌插件
     */
    int GOOGLEPLUGIN_DOWNLOAD_CANCEL = 18000;

    /**
     * 谷歌插件安装完成
     */
    int GOOGLEPLUGIN_DOWNLOAD_INSTALL_COMPLETED = 19000;

    /**
     * 谷歌插件安装失败
     */
    int GOOGLEPLUGIN_DOWNLOAD_INSTALL_FAILED = 20000;

    /**
     * 注册谷歌帐号拉起
     */
    int REGISTER_GOOGLE_ACCOUNT_LAUNCH = 21000;

    /**
     * 注册谷歌帐号完成
     */
    int REGISTER_GOOGLE_ACCOUNT_COMPLETED = 22000;

    /**
     * 购买谷歌帐号拉起
     */
    int PURCHASE_GOOGLE_ACCOUNT_LAUNCH = 23000;

    /**
     * 购买谷歌帐号完成
     */
    int PURCHASE_GOOGLE_ACCOUNT_COMPLETED = 24000;

    /**
     * 购买谷歌帐号失败
     */
    int BUY_GA_FAIL = 24001;

    /**
     * 登录谷歌帐号成功
     */
    int LOGIN_GA_SUCCESS = 24002;

    /**
     * 登录谷歌帐号失败
     */
    int LOGIN_GA_FAIL = 24003;

    /**
     * 添加谷歌帐号拉起
     */
    int ADD_GOOGLE_ACCOUNT_LAUNCH = 25000;

    /**
     * 添加谷歌帐号点击"我已完成"
     */
    int ADD_GOOGLE_ACCOUNT_COMPLETED = 26000;

    /**
     * 谷歌账户说明拉起
     */
    int EXPLAIN_GOOGLE_ACCOUNT_LAUNCH = 27000;

    /**
     * 谷歌账户说明完成
     */
    int EXPLAIN_GOOGLE_ACCOUNT_COMLETED = 28000;

    /**
     * 使用时长
     */
    int DURATION_OF_USE = 29000;

    /**
     * 游戏使用时长
     */
    int GAME_DURATION_OF_USE = 30000;

    /**
     * 节点选择
     */
    int NODE_SELECTION = 31000;

    /**
     * 存储
     */
    int STORAGE = 32000;

    /**
     * 0氪购谷歌帐号
     */
    int ZERO_GOOGLE_ACCOUNT = 33000;

    /**
     * 为开通会员付费
     */
    int VIP_PURCHASE = 34000;

    /**
     * 点击开通会员
     */
    int CLICK_OPEN_VIP = 35000;

    /**
     * 本地引导导入
     */
    int LOCAL_GUIDE_IMPORT = 36000;

    /**
     * 增加子用户数量
     */
    int ADD_MORE_COUNT = 37000;

    /**
     * 通知栏信息点击
     */
    int NOTIFICATION_MESSAGE_CLICK = 38000;

    /**
     * 分享
     */
    int SHARE = 39000;

    /**
     * 会员分享
     */
    int VIP_SHARE = 40000;

    /**
     * 默认游戏
     */
    int DEFAULT_GAME = 41000;

    /**
     * 谷歌插件下载错误
     */
    int GOOGLEPLUGIN_DOWNLOAD_ERROR = 42000;

    /**
     * 分域锁定游戏
     */
    int ZONE_LOCK_GAME = 43000;

    /**
     * view 切换
     */
    int VIEW_SWITCH = 44000;

    /**
     * 用户调查
     */
    int USER_SURVEY = 45000;

    /**
     * 全局搜索结果进入游戏详情
     */
    int INTER_GAME_DETAIL_FROM_GLOBAL_SEARCH = 46000;

    /**
     * 全局搜索-开始下载应用
     */
    int GLOBAL_START_DOWNLOAD_APPLICATION = 47000;

    /**
     * 全局搜索-完成下载应用
     */
    int GLOBAL_COMPLETED_DOWNLOAD_APPLICATION = 48000;

    /**
     * 进入通知中心
     */
    int ENTER_NOTIFICATION_CENTER = 49000;

    /**
     * Banner点击
     */
    int BANNER_CLICK = 50000;

    /**
     * 进入官方社区
     */
    int ENTER_OFFICIAL_COMMUNITY = 51000;

    /**
     * 点击公众号
     */
    int CLICK_PUBLIC_NUMBER = 52000;

    /**
     * 未激活弹窗显示
     */
    int NOT_ACTIVE_DIALOG_SHOW = 53000;

    /**
     * 排行榜界面进入游戏详情页面
     */
    int INTER_GAME_DETAIL_FROM_RANKING = 54000;

    /**
     * 新玩家统计
     */
    int NEW_USER_STATISTICS = 55000;

    /**
     * 显示运行状态弹窗
     */
    int SHOW_RUNNING_STATE_DIALOG = 56000;

    /**
     * 可以玩的游戏点击
     */
    int CLICK_GAME_CAN_PLAY = 57000;

    /**
     * 无法运行的游戏点击
     */
    int CLICK_GAME_CAN_NOT_PLAY = 58000;

    /**
     * 反馈提交成功
     */
    int FEEDBACK_SUBMIT_SUCCESS = 59000;

    /**
     * 评论与攻略
     */
    int COMMENT_STRATEGY = 60000;

    /**
     * 账号优惠券VIP
     */
    int ACCOUNT_COUPON_VIP = 61000;

    /**
     * 加速器内应用被移除
     */
    int BE_REMOVED_APP = 62000;

    /**
     * 在加速器内点击全局搜索
     */
    int CLICK_GLOBAL_SEARCH = 63000;

    /**
     * 爬墙应用上传信息
     */
    int CRACK_APP_UPLOAD_INFO = 64000;

    /**
     * 国庆活动
     */
    int NATIONAL_DAY_ACTIVTY = 65000;

    /**
     * 游戏开始下载
     */
    int GAME_DOWNLOAD_START = 66000;

    /**
     * 游戏下载完成
     */
    int GAME_DOWNLOAD_COMPLETED = 67000;

    /**
     * 加速器里安装应用失败
     */
    int BE_INSTALL_APP_FAIL = 68000;

    /**
     * 市场推送点击次数
     */
    int CLICK_MARKET_PUSH_COUNT = 69000;

    /**
     * 市场推送曝光次数
     */
    int MARKET_PUSH_EXPOSURE_COUNT = 70000;

    /**
     * 点击vip收益Tab
     */
    int VIP_INCOME_TAB = 71000;

    /**
     * 悬浮球
     */
    int NEWS_FLOW_BALL = 72000;

    /**
     * 点击微博
     */
    int CLICK_WEIBO = 73000;

    /**
     * 点击知乎
     */
    int CLICK_ZHIHU = 74000;

    /**
     * 点击bilibili
     */
    int CLICK_BILIBILI = 75000;

    /**
     * 点击网页链接下载app
     */
    int CLICK_WEB_LINKS_TO_DOWNLOAD_APP = 76000;

    /**
     * 点击商店banner关于
     */
    int CLICK_STORE_BANNER_ABOUT = 77000;

    /**
     * 点击精选游戏
     */
    int CLICK_GAME_CAREFULLY = 78000;

    /**
     * 点击立即更新
     */
    int CLICK_UPDATE_APK = 80000;

    /**
     * 显示更新弹窗
     */
    int SHOW_UPDATE_APK_DIALOG = 79000;

    /**
     * 从添加游戏页安装xapk
     */
    int INSTALL_XAPK_FROM_ADDGAMESACTIVITY = 81000;

    /**
     * 从添加游戏页安装xapk成功
     */
    int INSTALL_XAPK_FROM_ADDGAMESACTIVITY_SUCCESS = 82000;

    /**
     * 进入评星界面
     */
    int ENTER_STAR_PAGE = 84000;

    /**
     * 游戏点击加速
     */
    int CLICK_SPEED_UP_APP = 85000;

    /**
     * 商店安装GT
     */
    int GT_INSTALL = 89000;

    /**
     * 显示GMS要求提示
     */
    int SHOW_GMS_REQUIREMENT_TOAST = 88000;

    /**
     * Banner详情中点击下载或详情
     */
    int CLICK_DOWNLOAD_OR_DETAIL_IN_BANNER_DETAIL = 90000;

    /**
     * 点击快捷图标导入
     */
    int CLICK_SHORT_ICON_IMPORT = 91000;

    /**
     * 快捷图标导入成功
     */
    int CLICK_SHORT_ICON_IMPORT_SUCCESS = 92000;

    /**
     * 点击加号导入
     */
    int CLICK_PLUS_IMPORT = 93000;

    /**
     * 导入时选择应用
     */
    int IMPORT_SELECT_APP = 94000;

    /**
     * 导入界面点击导入按钮
     */
    int CLICK_IMPORT_VIEW_IMPORT_BUTTON = 95000;

    /**
     * 导入列表导入成功
     */
    int IMPORT_LIST_IMPORT_SUCCESS = 96000;

    /**
     * 加速页面展示
     */
    int VIEW_DISPLAY_ACCELERATE_PAGE = 97000;

    /**
     * 进入游戏详情
     */
    int ACTION_ENTER_GAME_DETAIL = 99000;

    /**
     * 开始下载
     */
    int ACTION_START_DOWNLOAD = 100000;

    /**
     * 完成下载
     */
    int ACTION_COMPLETE_DOWNLOAD = 110000;

    /**
     * 文章详情中点击分享
     */
    int CLICK_SHARE_IN_ARTICLE_DETAIL = 111000;

    /**
     * 文章详情中点击不同的分享方式
     */
    int CLICK_DIFFERENT_SHARE_IN_ARTICLE_DETAIL = 112000;

    /**
     * 点击排行榜Tab
     */
    int CLICK_RANKING_TAB = 113000;

    /**
     * 联系我们中点击条目
     */
    int CLICK_ITEM_IN_CONTACT_US = 114000;

    /**
     * 进入攻略详情
     */
    int ENTER_STRATEGY_DETAIL = 115000;

    /**
     * 新用户任务
     */
    int NEW_USER_TASK = 116000;

    /**
     * 进入分类
     */
    int ENTER_CATEGORY = 117000;

    /**
     * 添加应用加速
     */
    int ACTION_ADD_APP_ACCELERATE = 118000;

    /**
     * 分类标签中点击发现条目
     */
    int CLICK_ITEM_DISCOVER_IN_CATEGORY_TAG = 119000;

    /**
     * 上报SIM卡信息
     */
    int ACTION_REPORT_SIM_INFO = 120000;

    /**
     * 点击第三方链接
     */
    int CLICK_THIRD_LINK = 121000;

    /**
     * 添加游戏页点击搜索
     */
    int CLICK_SEARCH_IN_ADD_GAMES = 122000;

    /**
     * 添加游戏页搜索请求服务器
     */
    int CLICK_SEARCH_IN_ADD_GAMES_TO_SERVER = 123000;

    /**
     * 点击主页面元素
     */
    int CLICK_MAIN_PAGE_ELEMENT = 124000;

    /**
     * 游戏运行时长
     */
    int APP_GAME_RUNNING_TIME = 125000;

    /**
     * 全局搜索关键词及结果点击
     */
    int GLOBAL_SEARCH_KEYWORD_AND_RESULT_CLICK = 126000;

    /**
     * 点击搜索结果更多
     */
    int CLICK_SEARCH_KEY_RESULT_MORE = 127000;

    /**
     * 消息中心条目推送事件
     */
    int MESSAGE_CENTER_ITEM_PUSH_EVENTS = 128000;

    /**
     * 引导用户登录谷歌
     */
    int GUIDE_USER_LOGIN_GOOGLE_ACTION = 129000;


    /**
     * 用户注册来源及成功率
     */
    int USER_REGISTER_SOURCE_AND_SUCCESS_RATE = 130000;

    /**
     * 搜索错误上报
     */
    int SEARCH_ERROR_REPORT = 131000;

    /**
     * 启动游戏图标点击
     */
    int START_GAME_ICON_CLICK = 132000;

    /**
     * 启动游戏条件弹窗显示
     */
    int START_GAME_CONDITION_DIALOG_SHOW = 133000;

    /**
     * 启动游戏条件弹窗点击确认
     */
    int START_GAME_CONDITION_DIALOG_CLICK_CONFIRM = 134000;

    /**
     * 启动游戏条件完成
     */
    int START_GAME_CONDITION_COMPLETE = 135000;

    /**
     * 商店自动更新发生
     */
    int VENDING_AUTO_UPDATE_HAPPENED = 136000;

    /**
     * 网页下载
     */
    int WEBVIEW_DOWNLOAD = 138000;

    /**
     * 主页开屏广告
     */
    int AD_MAIN_SPLASH = 139000;

    /**
     * 商店页面点击全部
     */
    int CLICK_ALL_FROM_STORE_PAGE = 140000;

    /**
     * 用户登录
     */
    int USER_LOGIN = 141000;

    /**
     * 游戏任务日历提醒
     */
    int GAME_MISSIONS_CALENDAR_NOTIFY = 142000;

    /**
     * 排行榜按钮
     */
    int RANKING_BTN = 143000;

    /**
     * 排行榜Tab
     */
    int RANKING_TAB = 144000;

    /**
     * 排行榜下载及进入
     */
    int RANKING_DOWNLOAD_AND_ENTER = 145000;

    /**
     * 充值入口按钮点击
     */
    int TOP_UP_ENTRANCE_BTN_CLICKED = 146000;

    /**
     * 点击第三方链接按钮
     */
    int CLICK_THIRD_LINK_BTN = 147000;

    /**
     * 设置页广告
     */
    int AD_SETTING = 148000;

    /**
     * 次日登录奖励
     */
    int NEXT_DAY_LOGIN_AWARD = 149000;

    /**
     * 线路弹窗优化
     */
    int LINE_DIALOG_OPTIMAL = 150000;

    /**
     * 开通会员弹窗
     */
    int OPEN_VIP_DIALOG = 151000;

    /**
     * 桌面图标相关
     */
    int DESKTOP_ICON_RELATIVE = 152000;

    /**
     * 会员页面点击去赚钱
     */
    int CLICK_TO_MAKE_MONEY_FROM_VIP_PAGE = 153000;

    /**
     * 购买Riot账号相关
     */
    int PURCHASE_RIOT_ACCOUNT_RELATIVE = 154000;

    /**
     * OP与GP订阅合并
     */
    int MERGE_OP_AND_GP_SUBSCRIBE = 155000;

    /**
     * 方舟谷歌帐号弹窗
     */
    int GOOGLE_ACCOUNT_DIALOG_FOR_ARK = 156000;

    /**
     * 会员界面相关
     */
    int VIP_FRAGMENT_RELATED = 157000;

    /**
     * 购买谷歌帐号相关
     */
    int BUY_GOOGLE_ACCOUNT_RELATED = 158000;

    /**
     * 谷歌帐号界面拉起支付相关
     */
    int GACCOUNT_FRAGMENT_CALL_PAYMENT_RELATED = 159000;

    /**
     * 游戏视频相关
     */
    int GAME_VIDEO_RELATIVE = 160000;

    /**
     * 玩家视频相关
     */
    int GAMER_VIDEO_RELATED = 161000;

    /**
     * OP会员兑换码
     */
    int OP_VIP_VOUCHERS_CODE = 162000;

    /**
     * 活动应用图标
     */
    int ACTIVITY_APP_ICON = 163000;

    /**
     * 谷歌帐号页面客服
     */
    int CUSTOMER_SERVICE_IN_GOOGLE_ACCOUNT_PAGE = 166000;

    /**
     * 悬浮球显示
     */
    int FLOW_BALL_EXPOSE = 167000;

    /**
     * 悬浮球点击
     */
    int FLOW_BALL_CLICK = 168000;


    /**
     * 游戏圈埋点统计
     */
    int GAME_CIRCLE_RELATED = 170000;

    /**
     * 奖励
     */
    int REWARD = 164000;

    /**
     * 语言切换
     */
    int LANGUAGE_CHANGE = 165000;

    /**
     * 扫描apk
     */
    int SCAN_APK = 180000;

    /**
     * 主页插屏广告
     */
    int AD_MAIN_INSERT = 181000;

    /**
     * 点击绿色按钮
     */
    int CLICK_GREEN_BTN = 190000;

    /**
     * 文章发布成功
     */
    int POST_ARTICLE_SUCCESS = 200001;

    /**
     * 发布一级、二级回复
     */
    int POST_ONE_TOW_REPLY = 200002;

    /**
     * 点赞
     */
    int CLICK_LIKE_BTN = 200003;

    /**
     * 购买会员
     */
    int BUY_VIP = 210000;

    /**
     * 购买会员成功
     */
    int BUY_VIP_SUCCESS = 210001;

    /**
     * 购买会员失败
     */
    int BUY_VIP_FAIL = 210002;

    /**
     * 游戏崩溃
     */
    int GAME_CRASH = 220000;

    /**
     * 存储媒体广告
     */
    int AD_STORAGE_MEDIA = 221000;

    /**
     * 主页激励视频广告
     */
    int AD_MAIN_REWARD_VIDEO = 230000;

    /**
     * Categories for GAME_CIRCLE_RELATED (170000). The pairing comes only from the shared name;
     * the compiler does not tie a category group to any top-level constant. Values run from 1 to
     * 42 with no gaps, so adding an entry at 43 leaves every existing value unchanged. Category
     * numbers restart in every group, so a 5 here has no relation to a 5 in any other group.
     */
    interface GAME_CIRCLE_RELATED_CATEGORY {
        /**
         * 进入游戏圈
         */
        int ENTER_GAME_CIRCLE = 1;
        /**
         * 从游戏圈启动游戏
         */
        int START_CIRCLE_GAME = 2;
        //游戏圈入口图标显示
        int SHOW_GAME_CIRCLE_ENTRANCE = 3;
        //发送按钮点击数据
        int CLICK_SUBMIT_BTN = 4;
        //动态发送成功后的统计
        int SUBMIT_SUCCESS = 5;
        //动态点击统计
        int CLICK_BLOG_DETAIL = 6;
        //动态评论
        int CLICK_COMMENT = 7;
        //回复
        int CLICK_REPLY = 8;
        //关注
        int CLICK_FOLLOW = 9;
        //进入用户中心
        int ENTER_USER_CENTER = 10;
        //点击个人中心的动态
        int CLICK_USER_CENTER_BLOG =11;
        //点击个人中心的评论
        int CLICK_USER_CENTER_COMMENT =12;
        //是否展示联系方式
        int CLICK_SHOW_OR_NOT_PHONE_INFO = 13;
        //点击圈子动态统计
        int CLICK_CIRCLE_BLOG = 14;
        //点击圈子关注按钮并关注
        int CLICK_CIRCLE_FOLLOW = 15;
        //点击圈子信息按钮
        int CLICK_CIRCLE_INFO = 16;
        //有消息提示
        int HAS_MSG_TIP = 17;
        //有消息时点击消息中心图标
        int CLICK_HAS_MSG_CENTER_ICON = 18;
        //有消息时点击游戏圈入口
        int CLICK_HAS_MSG_CIRCLE_ENTRANCE = 19;
        //点击我的游戏生涯
        int CLICK_MY_GAME_LIFE = 20;

        //游戏圈页面显示通知权限弹框
        int SHOW_NOTIFICATION_PERMISSION_DIALOG = 21;
        //通知权限获取成功
        int NOTIFICATION_PERMISSION_GET = 22;
        //分享到游戏圈弹框出现
        int DISPLAY_SHARE_SCREEN_TO_CIRCLE = 23;
        //点击分享到游戏圈
        int CLICK_SHARE_TO_CIRCLE = 24;
        //分享到游戏圈发送动态成功
        int CLICK_SENT_TO_CIRCLE = 25;
        //游戏圈页面时长
        int GAME_CIRCLE_TIME = 26;
        //从启动进入组队页面
        int ENTER_TEAM_PAGE_FROM_START = 27;
        //从Tab进入组队页面
        int ENTER_TEAM_PAGE_FROM_TAB = 28;
        //Tab内点击提交信息
        int CLICK_INFO_SUBMIT_IN_TAB = 29;
        //Tab内提交成功
        int SUBMIT_SUCCESS_IN_TAB = 30;
        //点击组队页面底部
        int CLICK_TEAM_TAB_BOTTOM_VIEW = 31;
        //组队Tab内点击搜索
        int CLICK_SEARCH_IN_TEAM_TAB = 32;
        //组队，复制游戏信息，当没有游戏信息时
        int COPY_SUCCESS_WITHOUT_GAME_INFO = 33;
        //组队，复制游戏信息，当有游戏信息时
        int COPY_SUCCESS_WITH_GAME_INFO = 34;
        //在用户主页点击复制时
        int COPY_SUCCESS_IN_USER_HOMEPAGE = 35;
        //在组队弹窗中点击立即游戏
        int CLICK_START_GAME_IN_DIALOG = 36;
        //点击更新游戏信息
        int CLICK_UPDATE_GAME_INFO = 37;
        //更新游戏信息成功
        int CLICK_UPDATE_GAME_INFO_SUCCESS = 38;
        //点击填写游戏信息
        int CLICK_INPUT_GAME_INFO = 39;
        //填写游戏信息成功
        int CLICK_INPUT_GAME_INFO_SUCCESS = 40;
        //Tab内自动关注
        int AUTO_FOLLOW_IN_TAB = 41;
        //取消关注
        int CANCEL_FOLLOW = 42;
    }

    /**
     * 用户登录
     */
    interface USER_LOGIN_CATEGORY {
        //点击登录按钮数据记录
        int LOGIN_BUTTON_CLICKED = 1;
        //免密码登录框出现
        int FREE_PWD_LOGIN_APPEAR = 2;
        //点击一键登录
        int FREE_PWD_LOGIN_CLICKED = 3;
        //免密登录成功
        int FREE_PWD_LOGIN_SUCCESS = 4;
        //验证码登录点击
        int VERIFY_CODE_LOGIN_ICON_CLICKED = 5;
        //一键登录图标登录点击
        int FREE_PWD_LOGIN_ICON_CLICKED = 6;
        //免密登录页点击微信登录
        int WEXIN_LOGIN_CLICKED_BY_FREE_PWD_LOGIN = 7;
        //登录错误提示
        int ERROR_LOGIN_NOTIFY = 8;
    }

    /**
     * Three sequential values from 1. They match VIP_FRAGMENT_RELATED (157000) by name only.
     */
    interface VIP_FRAGMENT_RELATED_CATEGORY {
        //显示VIP界面
        int SHOW_VIP_FRAGMENT = 1;
        //显示绑定弹窗
        int SHOW_BIND_ACCOUNT_DIALOG = 2;
        //点击绑定弹窗登录按钮
        int CLICK_LOGIN_IN_BIND_DIALOG = 3;
    }

    /**
     * Values come in pairs per payment method: the odd value launches a payment and the following
     * even value cancels it. Alipay uses 1 and 2, and WeChat uses 3 and 4. Success is not a value
     * in this group.
     */
    interface GACCOUNT_FRAGMENT_CALL_PAYMENT_RELATED_CATEGORY {
        //从购买谷歌帐号->调启支付宝拉起
        int CALL_ALIPAY = 1;
        //从购买谷歌帐号->调启支付宝取消
        int CALL_ALIPAY_CANCEL = 2;
        //从购买谷歌帐号->调启微信拉起
        int CALL_WX_PAY = 3;
        //从购买谷歌账号->调启微信取消
        int CALL_WX_PAY_CANCEL = 4;
    }

    /**
     * Source-page values for CLICK_THIRD_LINK_BTN (147000). The index CLICK_THIRD_LINK (121000)
     * has its own group, CLS_CLICK_THIRD_LINK, where 1 and 2 name link targets rather than source
     * pages. A value from one group therefore cannot stand in for the other.
     */
    interface CLICK_THIRD_LINK_BTN_CATEGORY {
        //从商店页面点击
        int CLICK_THIRD_LINK_BTN_FROM_STORE_PAGE = 1;
        //列表，全部，详情
        int CLICK_THIRD_LINK_BTN_FROM_LIST_ALL_OR_DETAIL = 2;
    }

    /**
     * No top-level constant has this group's name. RANKING_BTN, RANKING_TAB and
     * RANKING_DOWNLOAD_AND_ENTER (143000 to 145000) are the closest names, but the code does not
     * fix which one these five values qualify. Values 1 and 2 are clicks outside the detail page,
     * and 4 and 5 are the same clicks inside it.
     */
    interface ENTER_RANKING_CATEGORY {
        //点击下载按键
        int DOWNLOAD_BUTTON_CLICKED = 1;
        //点击第三方链接按钮
        int THIRD_LINK_BUTTON_CLICKED = 2;
        //进入榜单
        int RANKING_ENTER = 3;
        //详情页中点击下载按键
        int DOWNLOAD_BUTTON_CLICKED_IN_DETAIL = 4;
        //详情页中点击第三方链接按钮
        int THIRD_LINK_BUTTON_CLICKED_IN_DETAIL = 5;
    }

    /**
     * 日历权限的统计
     */
    interface CALENDAR_PERMISSIONS_CATEGORY {
        //开始请求日历权限
        int START_CALENDAR_PERMISSION = 1;
        //点击立即开启按键
        int OPEN_IMMEDIATELY_BTN_CLICKED = 2;
        //点击稍后设置按钮
        int LATER_BTN_CLICKED = 3;
        //日历权限获取成功
        int CALENDAR_PERMISSION_GRANTED = 4;
    }

    /**
     * 用户注册模块的统计
     */
    interface USER_REGISTER_STEP {
        //进入输入账号
        int ENTER_INPUT_ACCOUNT = 1;
        //进入注册
        int ENTER_REGISTER = 2;
        //注册成功
        int REGISTER_SUCCESS = 3;

    }

    /**
     * 统计消息中心的情况
     */
    interface MESSAGE_CENTER_ITEM_STATISTICS_KEY {
        //消息推送
        int ITEM_PUSH_NOTIFICATION = 101;
        //消息点击
        int ITEM_NOTIFICATION_CLICK = 102;

    }

    /**
     * Values run from 1 to 22 with no gaps. A new step should take 23; slotting it between
     * existing values would shift their meaning.
     */
    interface AD_ABOUT {
        /**
         * 从服务端拉取广告配置
         */
        int PULL_AD_CONFIG = 1;
        /**
         * Paired by name with PULL_AD_CONFIG above, in the same way that PULL_AD_JAR_START and
         * PULL_AD_JAR_DOWNLOAD_SUCCESS follow PULL_AD_JAR.
         */
        int PULL_AD_CONFIG_SUCCESS = 2;
        int PULL_AD_JAR = 3;
        int PULL_AD_JAR_START = 4;
        int PULL_AD_JAR_DOWNLOAD_SUCCESS = 5;

        /**
         * Values 6 to 8 have no description. Use them only as their names stand.
         */
        int USER_AD_CONDITION = 6;
        int LAST_SERVER = 7;
        int FIRST_SERVER = 8;
        //进入主页面
        int ENTER_MAIN = 9;


        //检查显示广告还是进入主页
        int CHECK_SHOWAD_OR_MAIN = 10;
        /**
         * From here to 22 the sequence continues one by one. Several neighbours form outcome
         * pairs.
         */
        int SHOW_MAIN_VIEW = 11;
        int INITWORK = 12;
        /**
         * NETWORKCONNECTED (13) and NETWORKNOTCONNECTED (14) are the two outcomes of one
         * condition. HASADCONFIG and NO_ADCONFIG (15, 16) form a pair the same way, as do the two
         * ADCHECKDISPLAYRESULT values (18, 19).
         */
        int NETWORKCONNECTED = 13;
        int NETWORKNOTCONNECTED = 14;
        int HASADCONFIG = 15;
        int NO_ADCONFIG = 16;
        int ISTOUPDATEJAR = 17;
        int ADCHECKDISPLAYRESULT_ISDISPLAY = 18;
        int ADCHECKDISPLAYRESULT_NOT_ISDISPLAY = 19;
        int STARTADSPLASHACTIVITY = 20;
        int DISPLAYSPLASHGAMEADS = 21;
        int ONDESTORY = 22;
    }

    /**
     * 节点选择
     */
    interface NodeSelection {
        //点击选择不使用加速
        int NO_ACCELERATE = 3;
        //点击选择最佳节点
        int OPTIMUM = 2;
        //点击选择手动节点
        int SELECTED = 1;
        //选择了最优节点
        int SELECTED_OPTIMAL_NODE = 4;
    }

    /**
     * Categories for ZERO_GOOGLE_ACCOUNT (33000) by name. Values 1 to 5 follow one path in order,
     * and 6 is a separate voucher path rather than a later step.
     */
    interface ZeroPurchase {
        //0氪购Banner出现
        int SHOW_ZERO_GOOGLE_BANNER = 1;
        //点击0氪Banner
        int CLICK_ZERO_GOOGLE_BANNER = 2;
        //从0氪Banner点击进入领取谷歌帐号详情页面
        int ENTER_RECEIVE_GOOGLE_DETAIL = 3;
        //点击0氪支付（购买）谷歌帐号
        int CLICK_ZERO_PAY_AGCCOUNT = 4;
        //点击0氪支付，领取完成
        int COMPLETE_ZERO_PAY_GACOOUNT = 5;
        //使用券码领取谷歌帐号
        int CLICK_GACCOUNT_VOUCHER = 6;

    }

    /**
     * Payment values are not grouped by method. Alipay is 1 and its cancel is 4, WeChat is 2 and
     * its cancel is 5, and the shared success is 3. Do not infer the method from whether a value
     * is odd or even.
     */
    interface VipPurchase {
        //支付宝支付
        int ALIPAY = 1;
        //微信支付
        int WCHAT_PAY = 2;
        //支付成功
        int PAY_SUCCESS = 3;
        //支付宝支付取消
        int ALIPAY_CANCEL = 4;
        //微信支付取消
        int WCHAT_PAY_CANCEL = 5;

    }

    /**
     * 本地引导导入
     */
    interface LocalImport {
        //一键导入
        int ONE_BUTTON_IMPORT = 1;
        //点击跳过
        int SKIP = 2;
        //游戏列表
        int GAME_LIST = 3;
    }

    /**
     * 增加子用户数量
     */
    interface AddMoreCount {
        //弹出弹窗
        int DIALOG_SHOW = 1;
        //取消
        int CLICK_CANCEL = 2;
        //确认
        int CLICK_CONFIRM = 3;
    }

    /**
     * 通知栏信息点击
     */
    interface NotificationClick {
        //厂商通知
        int FROM_MANUFACTURE_NOTICATION = 1;
        //自定义通知
        int FROM_CUSTOM_NOTICATION = 2;
        //通知中心
        int FROM_NOTIFICATION_CENTER = 3;
    }

    /**
     * 默认游戏
     */
    interface DefaultGame {
        //弹窗出现
        int SHOW = 1;
        //点击图标
        int CLICK_ICON = 2;
        //点击下载
        int CLICK_DOWNLOAD = 3;
        //点击卸载
        int CLICK_UNINSTALL = 4;
    }

    /**
     * 分域锁定游戏
     */
    interface ZoneLockGame {
        //弹窗出现
        int LOCK_DIALOG = 1;
        //继续启动
        int CLICK_CONTINUE_LAUNCH = 2;
        //开始锁区
        int CLICK_START_LOCK_ZONE = 3;
        //弹出充值VIP弹窗
        int OPEN_VIP_DIALOG = 4;
        //取消充值VIP
        int OPEN_VIP_CANCEL = 5;
        //确认充值VIP
        int OPEN_VIP_CONFIRM = 6;
    }

    /**
     * The four Googleplugin groups from here on have identical values: WIFI 1, FLOW 2, UNKNOWN 3.
     * A network type computed once can be reported under any of the four indexes (16000, 17000,
     * 18000 and 42000). Keep all four identical if one of them changes.
     */
    interface GooglepluginDownloadStart {
        //wifi方式
        int WIFI = 1;
        //流量方式
        int FLOW = 2;
        //未知方式
        int UNKNOWN = 3;
    }

    /**
     * Same values as GooglepluginDownloadStart, used here for the finish index, 17000.
     */
    interface GooglepluginDownloadFinish {
        //wifi方式
        int WIFI = 1;
        //流量方式
        int FLOW = 2;
        //未知方式
        int UNKNOWN = 3;
    }

    /**
     * Same values again, used for the cancel index, 18000.
     */
    interface GooglepluginDownloadCancel {
        //wifi方式
        int WIFI = 1;
        //流量方式
        int FLOW = 2;
        //未知方式
        int UNKNOWN = 3;
    }

    /**
     * Same values again, used for the error index, 42000. That index sits far from the other three
     * plugin codes.
     */
    interface GooglepluginDownloadERROR {
        //wifi方式
        int WIFI = 1;
        //流量方式
        int FLOW = 2;
        //未知方式
        int UNKNOWN = 3;
    }

    /**
     * 反馈来源
     */
    interface FEEDBACK_FROM {
        /**
         * No top-level constant shares this group's name, so the code does not fix which event
         * these three source values qualify.
         */
        int FROM_NOT_PLAY = 1;
        int FROM_HELP_FEEDBACK = 2;
        int FROM_FLOATING_BALL_FEEDBACK = 3;
    }

    /**
     * 评论页面统计
     */
    interface COMMENT_STATISTICS {
        /**
         * By name this group qualifies COMMENT_STRATEGY (60000). Value 3, the strategy detail,
         * sits one step beyond 2, the strategy click.
         */
        int CLICK_COMMENT = 1;
        int CLICK_STRATEGY = 2;
        int CLICK_STRATEGY_DETAIL = 3;
    }

    /**
     * 存储媒体广告
     */
    interface IAD_STORAGE_MEDIA {
        /**
         * Only two values: 1 for a display and 2 for a click.
         */
        int AD_SHOW = 1;
        int AD_CLICK = 2;
    }

    /**
     * 语言切换
     */
    interface LANGUAGE_CHANGE_CATEGORY {
        /**
         * Values jump from 1 to 4, so 2 and 3 are unassigned in this group. Do not assume
         * consecutive numbering when reading or extending it.
         */
        int FLOW_VIEW_LANGUAGE_CHANGE_CLICK = 1;
        int LANGUAGE_CHANGE_CLICK = 4;
        int RECOVERY_LANGUAGE_CHANGE_CLICK = 5;
        /**
         * Each click value has a matching completion: 4 pairs with 6, and 5 pairs with 7. Value 1
         * has no completion value of its own.
         */
        int LANGUAGE_CHANGE_COMPLETE = 6;
        int RECOVERY_LANGUAGE_CHANGE_COMPLETE = 7;
    }

    /**
     * 奖励
     */
    interface REWARD_CATEGORY {
        /**
         * Values 1 to 7 with no gaps. The button pair (1, 2) and the reward pair (6, 7) each set a
         * display against a click, with the request and its success (4, 5) between them.
         */
        int REWARD_BUTTON_SHOW = 1;
        int REWARD_BUTTON_CLICK = 2;
        int LAUNCH_OPEN_APP_CLICK = 3;
        int REWARD_REQUEST = 4;
        int REWARD_REQUEST_SUCCESS = 5;
        int REWARD_SHOW = 6;
        int REWARD_CLICK = 7;
    }

    /**
     * 活动应用图标
     */
    interface ACTIVITY_APP_ICON_CATEGORY {
        /**
         * Unlike most groups, values start at 0, so 0 here is a real category and not an empty
         * default. Values 0 and 1, and 2 and 3, pair a display with its click.
         */
        int ICON_SHOW_TO_WX_OFFICIAL_ACCOUNTS = 0;
        int CLICK_ICON_SHOW_TO_WX_OFFICIAL_ACCOUNTS = 1;
        int ICON_SHOW_DIALOG = 2;
        int CLICK_ICON_SHOW_DIALOG = 3;
        int SAVE_PICTURE_IN_DIALOG = 4;
        int GO_TO_H5_PAGE = 5;
        int CLICK_BTN__TO_H5_PAGE = 6;
    }

    /**
     * OP会员兑换码
     */
    interface OP_VIP_VOUCHERS_CODE_CATEGORY {
        /**
         * Four sequential values, from entering the redemption flow to its success.
         */
        int CLICK_CONVERSION_ENTRANCE = 1;
        int ENTER_CONVERSION_PAGE = 2;
        int CLICK_CONVERSION_IMMEDIATELY_BTN = 3;
        int CONVERSION_SUCCESS = 4;
    }

    /**
     * OP与GP订阅合并
     */
    interface MERGE_OP_AND_GP_SUBSCRIBE_CATEGORY {
        /**
         * OP_SUBSCRIBE_SUCCESS_AFTER_GP_SUBSCRIBE (3) and OP_SUBSCRIBE_SUCCESS (4) are distinct
         * values. Whether a success after the GP step is also counted under 4 depends on the
         * caller; nothing here makes 3 part of 4.
         */
        int CLICK_GP_SUBSCRIBE = 1;
        int CLICK_OP_SUBSCRIBE = 2;
        int OP_SUBSCRIBE_SUCCESS_AFTER_GP_SUBSCRIBE = 3;
        int OP_SUBSCRIBE_SUCCESS = 4;
    }

    /**
     * 玩家视频相关
     */
    interface GAMER_VIDEO_RELATED_CATEGORY {
        /**
         * Values 1 to 8 with no gaps. Value 8 records leaving the video tab, so it is not a
         * further step in watching.
         */
        int ENTER_GAMER_VIDEO = 1;
        int WATCH_GAMER_VIDEO = 2;
        int COMPLETE_GAMER_VIDEO = 3;
        int LIKE_GAMER_VIDEO = 4;
        int SHARE_GAMER_VIDEO = 5;
        int ENTER_APP_DETAIL_FROM_VIDEO = 6;
        int START_DOWNLOAD_FROM_VIDEO = 7;
        int EXIT_VIDEO_TAB_FROM_VIDEO = 8;
    }

    /**
     * 购买谷歌帐号相关
     */
    interface BUY_GOOGLE_ACCOUNT_RELATED_CATEGORY {
        /**
         * Three values from 1 for BUY_GOOGLE_ACCOUNT_RELATED (158000), matched by name.
         */
        int SHOW_GACCOUNT_COMBINE_FRAGMENT = 1;
        int CLICK_BUY_BTN_IN_FRAGMENT = 2;
        int CLICK_GP_PLUS_VIP = 3;
    }

    /**
     * 游戏视频相关
     */
    interface GAME_VIDEO_RELATIVE_CATEGORY {
        /**
         * Only two values: a dialog pop-up and the start of playback.
         */
        int GAME_DIALOG_POPUP = 1;
        int VIDEO_START_TO_PLAYING = 2;
    }

    /**
     * 方舟谷歌帐号弹窗
     */
    interface GOOGLE_ACCOUNT_DIALOG_FOR_ARK_CATEGORY {
        /**
         * Values 1 to 4. Values 2 and 3 are alternative choices from the dialog shown as 1, and 4
         * follows only the purchase branch by name.
         */
        int DIALOG_SHOW = 1;
        int CLICK_PURCHASE_GOOGLE_ACCOUNT = 2;
        int CLICK_LOGIN_GOOGLE_ACCOUNT = 3;
        int PURCHASE_FINISH = 4;
    }

    /**
     * 购买Riot账号相关
     */
    interface PURCHASE_RIOT_ACCOUNT_RELATIVE_CATEGORY {
        /**
         * Three values from 1 for PURCHASE_RIOT_ACCOUNT_RELATIVE (154000), matched by name.
         */
        int CLICK_BUBBLE_TO_BUY_RIOT_ACCOUNT = 1;
        int CLICK_PURCHASE_RIOT_ACCOUNT_TAB = 2;
        int CLICK_PURCHASE_RIOT = 3;
    }

    /**
     * 桌面图标相关
     */
    interface DESKTOP_ICON_RELATIVE_CATEGORY {
        /**
         * Each value names a whole path, a desktop icon click plus what came after it. One report
         * therefore covers both steps, and the three paths are told apart only by value.
         */
        int DESKTOP_ICON_CLICKED_AFTER_LONG_CLICK_APP = 1;
        int DESKTOP_ICON_CLICKED_THEN_CLICK_TO_MAKE_MONEY = 2;
        int DESKTOP_ICON_CLICKED_THEN_CLICK_OPEN_IMMEDIATELY = 3;
    }

    /**
     * 开通会员弹窗
     */
    interface OPEN_VIP_DIALOG_CATEGORY {
        /**
         * Two values: the dialog shown, then the open button clicked from it.
         */
        int OPEN_VIP_DIALOG_SHOWN_SUCCESS = 1;
        int OPEN_BTN_CLICKED_FROM_DIALOG = 2;
    }

    /**
     * 线路弹窗优化
     */
    interface LINE_DIALOG_OPTIMAL_CATEGORY {
        /**
         * Values 1 and 2 are buttons in the line dialog. Value 3 is a click on a node region.
         */
        int OPEN_BTN_CLICKED_FROM_LINE_DIALOG = 1;
        int RENEWAL_BTN_CLICKED_FROM_LINE_DIALOG = 2;
        int VIP_NODE_REGION_CLICKED = 3;
    }

    /**
     * 次日登录奖励
     */
    interface NEXT_DAY_LOGIN_AWARD_CATEGORY {
        /**
         * Values 1 to 3. The second day has both a click (2) and a successful gain (3), but the
         * first day has only a click.
         */
        int FIRST_DAY_GIFT_CLICKED = 1;
        int SECOND_DAY_GIFT_CLICKED = 2;
        int SECOND_DAY_GIFT_GAIN_SUCCESS = 3;
    }

    /**
     * 网页下载
     */
    interface WEBVIEW_DOWNLOAD_CATEGORY {
        /**
         * Values 1 to 4 follow download and install in order. Values 5 and 6 are separate values
         * for the mobile case, starting and cancelling.
         */
        int START_DOWNLOAD = 1;
        int DOWNLOAD_SUCCESS = 2;
        int START_INSTALL = 3;
        int INSTALL_SUCCESS = 4;
        int START_DOWNLOAD_MOBILE = 5;
        int START_CANCEL_DOWNLOAD_MOBILE = 6;
    }

    /**
     * 启动游戏条件完成
     */
    interface START_GAME_CONDITION_COMPLETE_CATEGORY {
        /**
         * Values 0 to 4 are sequential and each names a single condition. Unlike
         * START_GAME_ICON_CLICK_CATEGORY and GAME_START_CATEGORY, they are not bit flags. For
         * example, NEED_EXPORT_OUTER is 3 here but 4 in those groups, so a flag value cannot be
         * copied across unchanged.
         */
        int DEFAULT = 0;
        int NEED_ASSISTANT = 1;
        int NEED_OP_ACCELERATOR = 2;
        /**
         * A flag set made by OR-ing NEED_ASSISTANT and NEED_OP_ACCELERATOR from the flag groups is
         * 1|2 = 3, which reads as this value here. Map each flag to one of these values rather
         * than passing a combined set.
         */
        int NEED_EXPORT_OUTER = 3;
        /**
         * 4 here, while 4 in the flag groups is NEED_EXPORT_OUTER and NEED_ANTI_PLUGIN is 8 there.
         */
        int NEED_ANTI_PLUGIN = 4;
    }

    /**
     * 启动游戏条件弹窗点击确认
     */
    interface START_GAME_CONDITION_DIALOG_CLICK_CONFIRM_CATEGORY {
        /**
         * Same values as START_GAME_CONDITION_COMPLETE_CATEGORY. Keep the three sequential
         * condition groups matching value for value if one changes.
         */
        int DEFAULT = 0;
        int NEED_ASSISTANT = 1;
        int NEED_OP_ACCELERATOR = 2;
        int NEED_EXPORT_OUTER = 3;
        int NEED_ANTI_PLUGIN = 4;
    }

    /**
     * 启动游戏条件弹窗显示
     */
    interface START_GAME_CONDITION_DIALOG_SHOW_CATEGORY {
        /**
         * Also the same sequential 0 to 4, so a condition chosen when the dialog shows keeps the
         * same number through confirm and complete.
         */
        int DEFAULT = 0;
        int NEED_ASSISTANT = 1;
        int NEED_OP_ACCELERATOR = 2;
        int NEED_EXPORT_OUTER = 3;
        int NEED_ANTI_PLUGIN = 4;
    }

    /**
     * 启动游戏图标点击，取值为位标志
     */
    interface START_GAME_ICON_CLICK_CATEGORY {
        /**
         * 0 means no flag is set, so test it with equality; AND against 0 is always 0. The other
         * values are powers of two and combine with bitwise OR. Assistant plus anti-plugin is 1|8
         * = 9, (9 & NEED_OP_ACCELERATOR) == 0 shows that need is absent, and all four needs
         * together give 15.
         */
        int DEFAULT = 0;
        int NEED_ASSISTANT = 1;
        int NEED_OP_ACCELERATOR = 2;
        /**
         * 4 rather than 3, so it does not collide with NEED_ASSISTANT|NEED_OP_ACCELERATOR, which
         * is 3. The sequential groups above use 3 for this same name.
         */
        int NEED_EXPORT_OUTER = 4;
        /**
         * 8 is the highest bit used. A fifth need would take 16 to stay a single bit.
         */
        int NEED_ANTI_PLUGIN = 8;
    }

    /**
     * 主页面元素点击
     */
    interface CLICK_MAIN_PAGE_ELEMENT_KEY {
        /**
         * Keys are grouped by hundreds: 101 to 104, 201 to 210, 301 and 401. Integer division by
         * 100 gives the block and the remainder gives the position within it. For example, 207 /
         * 100 = 2 and 207 % 100 = 7.
         */
        int KEY_HELP_AND_FEEDBACK = 101;
        int KEY_SELECT_ROUTER = 102;
        int KEY_CHECK_NETWORK = 103;
        int KEY_GOOGLE_ACC_OPTION = 104;
        /**
         * The 2xx block runs from 201 to 210 with no gaps. A new entry in this block takes 211,
         * which still divides to 2.
         */
        int KEY_NOVICE_HELP = 201;
        int KEY_ADD_GOOGLE_ACCOUNT = 202;
        int KEY_BUY_GOOGLE_ACCOUNT = 203;
        int KEY_REG_GOOGLE_ACCOUNT = 204;
        int KEY_MOD_GOOGLE_ACCOUNT = 205;
        int KEY_ACCOUNT_APPEAL = 206;
        int KEY_GOOGLE_GIFT_CARD = 207;
        int KEY_GOOGLE_PAY_WAY = 208;
        int KEY_HIDE_GOOGLE_SECTION = 209;
        int KEY_MY_GOOGLE_ACCOUNTS = 210;
        /**
         * 301 and the following 401 each start a block holding a single key.
         */
        int KEY_RECOMMEND_TODAY = 301;
        int KEY_GAME_CHOSEN = 401;
    }

    /**
     * 点击第三方链接
     */
    interface CLS_CLICK_THIRD_LINK {
        /**
         * Link-target values for CLICK_THIRD_LINK (121000), matched by name. Do not mix them with
         * CLICK_THIRD_LINK_BTN_CATEGORY, where 1 and 2 mean source pages instead.
         */
        int CLICK_GT = 1;
        int CLICK_APKPURE = 2;
        int CLICK_QOO = 3;
    }

    /**
     * 新用户任务
     */
    interface CLS_NEW_USER_TASK {
        /**
         * Values 1 to 5. Values 2 and 3 split a receive click by login state, next to a separate
         * general receive click (4). Whether one click is reported under both kinds depends on the
         * caller.
         */
        int CLICK_GROUND_VIEW = 1;
        int CLICK_RECEIVE_LOGIN = 2;
        int CLICK_RECEIVE_UN_LOGIN = 3;
        int CLICK_RECEIVE = 4;
        int RECEIVE_SUCCESS = 5;
    }

    /**
     * 悬浮球
     */
    interface CLS_NEWS_FLOW_BALL {
        /**
         * Values 1 to 10 with no gaps. DISPLAY records the ball appearing, and every later value
         * is a click on one item.
         */
        int DISPLAY = 1;
        int CLICK_MENU = 2;
        int CLICK_HIDE = 3;
        int CLICK_HOME = 4;
        int CLICK_SWITCH_PROXY = 5;
        int CLICK_RECORD = 6;
        int CLICK_CAPTURE = 7;
        int CLICK_LANGUAGE_CHANGE = 8;
        int CLICK_GAME_MALL = 9;
        int CLICK_TO_REAL_NAME_VERIFY = 10;
    }

    /**
     * 国庆活动
     */
    interface CLS_NATIONAL_DAY_ACTIVTY {
        /**
         * Two values: a share click and a share success.
         */
        int CLICK_SHARE = 1;
        int SHARE_SUCCESS = 2;
    }

    /**
     * 账号优惠券VIP
     */
    interface CLS_ACCOUNT_COUPON_VIP {
        /**
         * Values 1 and 2 are entrances, and 3 and 4 form a click-then-success pair for sharing.
         */
        int ENTRANCE_COUPON = 1;
        int ENTRANCE_POSTER = 2;
        int CLICK_SHARE = 3;
        int SHARE_SUCCESS = 4;
    }

    /**
     * 新玩家统计
     */
    interface NewUserStatistics {
        /**
         * Two mutually exclusive values, one for a new user and one for a returning user.
         */
        int CLICK_NEW_USER = 1;
        int CLICK_OLD_USER = 2;
    }

    /**
     * 游戏启动，取值为位标志
     */
    interface GAME_START_CATEGORY {
        /**
         * Same flag values as START_GAME_ICON_CLICK_CATEGORY, bit for bit, so a flag set built for
         * one can be reported unchanged under the other. 0 still means no flag.
         */
        int DEFAULT = 0;
        int NEED_ASSISTANT = 1;
        int NEED_OP_ACCELERATOR = 2;
        /**
         * 4, not 3, so it keeps its own bit. It differs from the sequential condition groups,
         * where this name is 3.
         */
        int NEED_EXPORT_OUTER = 4;
        /**
         * 8 is the top bit in use, so every combination of the four flags lies between 0 and 15.
         */
        int NEED_ANTI_PLUGIN = 8;
    }
}
