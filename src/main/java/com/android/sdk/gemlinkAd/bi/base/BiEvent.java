/*
 * Holds the string constants that name and fill big-data report entries: nested static classes
 * group event names, action names, field keys for app, ad, UI and ad-attribute data, and sets of
 * readable value strings that those fields may carry. Keys start with "da_", but some are built as
 * DA_PREFIX plus a suffix, others spell the prefix out as a literal, and EVENT.DEFUALT_APP_LAUNCH
 * has no prefix at all. Every member is a static final String set by a constant expression, so
 * each is a compile-time constant that Java inlines into the classes that read it.
 */
package com.android.sdk.gemlinkAd.bi.base;

/**
 * 大数据上报的 key 与取值，key 都以 da_ 为前缀
 */
public final class BiEvent {
    /**
     * Each prefixed key is DA_PREFIX plus a literal, so the concatenation is folded at compile
     * time. Editing this value changes only the keys built from it, not the ones that write "da_"
     * by hand (APP.WITH_PIP, APP.EVENT_STATUS and every member of AD, UI and AD_ATTR). Classes
     * compiled against the old value keep the old strings until they are rebuilt.
     */
    public static final String DA_PREFIX = "da_";

    /**
     * ====================== event ======================
     * 命名格式：小写单词+下划线拼接。
     */
    public static final class EVENT {
        /********************** ad入口 *****************************/
        //广告展示
        public static final String AD_SHOW = DA_PREFIX + "ad_event_show";
        //广告点击
        public static final String AD_CLICK = DA_PREFIX + "ad_event_click";

        /********************** 通用入口 *************************/
        //app 启动
        public static final String APP_LAUNCH = DA_PREFIX + "launch_app";
        //应用启动上报
        public static final String APP_UPLOAD = DA_PREFIX + "app_upload";
        //客户端启动上报
        public static final String CLIENT_LAUNCH = DA_PREFIX + "client_launch";
        //customer event
        public static final String BIZ_EVENT = DA_PREFIX + "biz_event";
        //app 启动（不带前缀）
        public static final String DEFUALT_APP_LAUNCH = "app_launch";
        //客户端安装包列表
        public static final String APP_INSTALL_PKG_LIST = DA_PREFIX + "install_pkg_list";
        //应用通用上报
        public static final String APP_REPORT = DA_PREFIX + "app_report";
        //cloud region
        public static final String CLOUD_REGION = DA_PREFIX + "cloud_region";
    }

    /**
     * ====================== ACTION ======================
     * 行为定义原则：表示（用户）做了什么动作，即动作类的事件。
     * 命名格式：小写单词+下划线拼接。
     */
    public static final class ACTION {
        /********************** ad入口 *****************************/
        //广告加载行为
        public static final String AD_LOAD = DA_PREFIX + "ad_load";
        //广告加载结果
        public static final String AD_LOAD_RESULT = DA_PREFIX + "ad_load_result";
        //广告展示入库行为
        public static final String AD_POST = DA_PREFIX + "ad_post";
        //广告展示/曝光行为
        public static final String AD_EXPOSURE = DA_PREFIX + "ad_exposure";
        //广告点击行为
        public static final String AD_CLICK = DA_PREFIX + "ad_click";

        /********************** 通用入口 *************************/
        //ui home键返回
        public static final String UI_HOME = DA_PREFIX + "ui_home";
        //新用户app启动
        public static final String NEW_USER_APP = DA_PREFIX + "app_new_user";
        //ui onnewintent
        public static final String UI_ONNEWINTENT = DA_PREFIX + "ui_onnewintent";
        //ui activity 事件
        public static final String UI_ACTIVITY_EVENT = DA_PREFIX + "ui_activity_event";
        //ui pause
        public static final String UI_PAUSE = DA_PREFIX + "ui_pause";
        //view exposure
        public static final String EXPOSURE_VIEW = DA_PREFIX + "view_exposure";
        //对话框弹出
        public static final String EXPOSURE_DIALOG = DA_PREFIX + "dialog_exposure";
        // 单击
        public static final String CLICK = DA_PREFIX + "click";
        // 长按
        public static final String CLICK_LONG = DA_PREFIX + "click_long";
        //AD_LAUNCH_2_MAIN
        public static final String AD_LAUNCH_2_MAIN = DA_PREFIX + "ad_launch_2_main";
        //广告拉取到展示的时间差
        public static final String AD_PULL_SHOW_DIFF = DA_PREFIX + "ad_pull_show_diff";
        //来源
        public static final String INTENT_FROM = DA_PREFIX + "from";
    }

    /**
     * field/attr 名称，提取出来统一管理
     */
    public static final class APP {
        //app类型
        public static final String TYPE = DA_PREFIX + "app_type";
        //cmp
        public static final String CMP = DA_PREFIX + "cmp";
        //客户端pkg
        public static final String PKG = DA_PREFIX + "pkg";
        //客户端version
        public static final String VER = DA_PREFIX + "ver";
        //客户端版本类型
        public static final String CLOUD_TYPE = DA_PREFIX + "cloud_type";
        //发布版本类型
        public static final String CLOUD_VIP_TYPE = DA_PREFIX + "cloud_vip_type";
        //flags
        public static final String FLAGS = DA_PREFIX + "flags";
        //flags 变化
        public static final String FLAGS_CHANGE = DA_PREFIX + "flags_change";
        //安装状态
        public static final String INSTALL_STATUS = DA_PREFIX + "install_status";
        //安装来源
        public static final String INSTALLER_PKG = DA_PREFIX + "installer_pkg";
        //icon类型
        public static final String ICON_TYPE = DA_PREFIX + "icon_type";
        //页面位置
        public static final String POSISTION = DA_PREFIX + "launch_position";
        //页面位置
        public static final String POSISTION_REPORT = DA_PREFIX + "report_position";
        //cpu abi
        public static final String ABI = DA_PREFIX + "abi";
        //内部ID
        public static final String UID = DA_PREFIX + "uid";
        //首个 nuserid
        public static final String FIRST_NUSERID = DA_PREFIX + "first_nuserid";
        //vuid
        public static final String VUID = DA_PREFIX + "vuid";
        //virtual space count
        public static final String SPACE_COUNT = DA_PREFIX + "space_count";
        //vuid列表
        public static final String VUID_LIST = DA_PREFIX + "vuid_list";
        //最大vuid
        public static final String MAX_VUID = DA_PREFIX + "max_vuid";
        //包名列表
        public static final String PKGS = DA_PREFIX + "pkgs";
        //首次安装时间
        public static final String FIRST_TIME = DA_PREFIX + "app_first_time";
        //启动模式
        public static final String LAUNCH_MODE = DA_PREFIX + "launch_mode";
        //targetSDKversion
        public static final String TARGET_VERSION = DA_PREFIX + "target_version";
        //启动来源
        public static final String LAUNCH_FROM = DA_PREFIX + "launch_from";
        //是否有网络启动
        public static final String HAS_CONNECT_SUCCESS = DA_PREFIX + "has_connect_success";
        //异常信息
        public static final String EXCEPTION_DETIAL = DA_PREFIX + "exception_detial";
        //pip
        public static final String WITH_PIP = "da_with_pip";
        //startup event status
        public static final String EVENT_STATUS = "da_event_status";
    }

    /**
     * Ad report keys, each written as a full "da_" literal rather than a DA_PREFIX concatenation,
     * so their text stays fixed even if DA_PREFIX changes. Field keys and the socket report keys
     * under the marker comment sit together in this one class.
     */
    public static final class AD {
        /**
         * The failure-message key carries "connect" in its string, while the success key below,
         * "da_ad_socket_msg_ok", does not, so the two are unrelated strings rather than one stem
         * with two endings.
         */
        public static final String AD_SOCKET_CONNECT_FAILED_MSG = "da_ad_socket_connect_failed_msg";
        public static final String AD_SOCKET_MSG_OK = "da_ad_socket_msg_ok";
        /**
         * Socket type field, one of the type, SDK, API, position and session-id fields that
         * describe a socket report.
         */
        public static final String AD_SOCKET_TYPE = "da_ad_socket_type";
        /**
         * SDK field of a socket report; the event name EVENT_AD_SOCKET_LOAD_SDK further down is a
         * different string, "da_ad_socket_load_sdk".
         */
        public static final String AD_SOCKET_SDK = "da_ad_socket_sdk";
        public static final String AD_SOCKET_API = "da_ad_socket_api";
        /**
         * Its string "da_ad_socket_position" differs from both AD_POS ("da_ad_position") and
         * POSITION ("da_position") in this class, so these are three separate keys.
         */
        public static final String AD_SOCKET_POSITION = "da_ad_socket_position";
        public static final String AD_SOCKET_SESSION_ID = "da_ad_socket_session_id";
        /**
         * Although the constant is named ERROR_IP, its string is "da_ad_socket_ip", without
         * "error"; the event name EVENT_AD_SOCKET_ERROR_IP below is the one whose string contains
         * "error_ip", so the two must not be swapped.
         */
        public static final String AD_SOCKET_ERROR_IP = "da_ad_socket_ip";
        /**
         * Port field paired by name with the IP field above; its string likewise omits "error".
         */
        public static final String AD_SOCKET_ERROR_PORT = "da_ad_socket_port";

        //socket上报 key--------------------------
        public static final String EVENT_AD_SOCKET_CONNECT_RESULT = "da_ad_socket_connect_result";
        /**
         * Event name for the socket SDK-load step; it differs from the AD_SOCKET_SDK field key
         * only by the "load_" segment.
         */
        public static final String EVENT_AD_SOCKET_LOAD_SDK = "da_ad_socket_load_sdk";
        /**
         * Event name for a socket wait for a message that timed out.
         */
        public static final String EVENT_AD_SOCKET_WAIT_MSG_TIME_OUT = "da_ad_socket_wait_msg_time_out";
        /**
         * Event name "da_ad_socket_error_ip", distinct from the field key "da_ad_socket_ip"
         * declared as AD_SOCKET_ERROR_IP above.
         */
        public static final String EVENT_AD_SOCKET_ERROR_IP = "da_ad_socket_error_ip";

        //socket连接状态field
        public static final String FIELD_AD_SOCKET_CONNECT_STAUS = "da_ad_socket_connect_status";
        //广告平台
        public static final String AD_PLAT_EN = "da_ad_plat_en";
        /**
         * Together with AD_PLAT_EN above and the _N and _ON members below, this gives four
         * separate platform keys whose strings differ only in their suffix.
         */
        public static final String AD_PLAT = "da_ad_plat";
        /**
         * The member name is shortened to _N, but the string spells out "da_ad_plat_name".
         */
        public static final String AD_PLAT_N = "da_ad_plat_name";
        public static final String AD_PLAT_ON = "da_ad_plat_on";
        //广告类型
        public static final String AD_TYPE = "da_ad_type";
        //广告id
        public static final String AD_ID = "da_ad_id";
        //广告位置
        public static final String AD_POS = "da_ad_position";
        //广告来源
        public static final String AD_FROM = "da_ad_from";
        //广告价格
        public static final String AD_PRICE = "da_ad_price";
        //实际广告价格
        public static final String AD_REAL_PRICE = "da_ad_real_price";
        //缓存广告价格
        public static final String AD_CACHE_PRICE = "da_ad_cache_price";
        //广告能否展示
        public static final String AD_HAS_SHOW = "da_ad_has_show";
        //最优广告
        public static final String BEST_AD = "da_best_ad";
        //trans id
        public static final String TRANS_ID = "da_trans_id";
        //开屏触发广告位置
        public static final String SPLASH_POS = "da_splash_pos";
        //广告加载耗时
        public static final String AD_DIFF_LOAD_TIME = "da_ad_diff_load_time";
        //广告耗时
        public static final String AD_DIFF_TIME = "da_ad_diff_time";
        //广告缓存时间
        public static final String AD_CACHE_TIME = "da_ad_cache_time";
        //频控是否满足
        public static final String TIME_OK = "da_time_ok";
        //loop 序号
        public static final String LOOP_INDEX = "da_loop_index";
        //开屏加载状态
        public static final String SPLASH_LOAD_STATUS = "da_splash_load_status";
        //包名
        public static final String AD_PKGNAME = "da_ad_pkgname";
        //deeplink 预处理
        public static final String DEEPLINK_PRE = "da_deeplink_pre";
        //加载 deeplink
        public static final String LOAD_DEEPLINK = "da_load_deeplink";
        //广告响应时间
        public static final String AD_DIFF_SUCCESS_TIME = "da_ad_diff_success_time";
        //广告加载错误码、错误信息
        public static final String AD_LOAD_ERROR_CODE = "da_ad_load_error_code";
        /**
         * Message counterpart of AD_LOAD_ERROR_CODE; code and message are separate keys, so one
         * report can carry both.
         */
        public static final String AD_LOAD_ERROR_MSG = "da_ad_load_error_msg";
        //广告是否结束
        public static final String AD_IS_COMPLETE = "da_ad_is_complete";
        //广告v4.x 值
        public static final String AD_V4_X_VAL = "da_ad_v4_x_val";
        //广告v4.x 差值
        public static final String AD_V4_X_DIFF = "da_ad_v4_x_diff";
        //是否是dp
        public static final String IS_DEEPLINK = "da_is_deeplink";
        //广告socket，是否使用缓存配置
        public static final String AD_SOCKET_USE_CACHE_CONFIG = "da_ad_socket_use_cache_config";
        //广告策略类型
        public static final String AD_STRATEGY_TYPE = "da_strategy_type";
        //插屏位置
        public static final String INSERT_POS = "da_insert_pos";
        //设备类型，tablet:平板，phone:手机
        public static final String DEVICE_TYPE = "da_device_type";
        //广告素材类型
        public static final String AD_MATERIAL_TYPE = "da_ad_material_type";
        //标签
        public static final String AD_TAG = "da_tag";
        //广告加载线程序号
        public static final String AD_THREAD_LOAD_INDEX = "da_ad_thread_load_index";
        //位置
        public static final String POSITION = "da_position";
    }

    /**
     * UI keys. Like AD, they spell "da_" as a literal. They name the current screen, the UI event,
     * the kind of element reported (activity, dialog, fragment, pop-up window, view) and button or
     * tab details.
     */
    public static final class UI {
        /**
         * Field for the name of the current UI.
         */
        public static final String CURRENT_UI = "da_current_ui";
        /**
         * Field for the name of a UI event.
         */
        public static final String UI_EVENT_NAME = "da_ui_event_name";
        /**
         * Activity field; the dialog, fragment, pop-window and view keys that follow each name one
         * other kind of UI element.
         */
        public static final String ACTIVITY = "da_activity";
        public static final String DIALOG = "da_dialog";
        public static final String FRAGMENT = "da_fragment";
        /**
         * Its string uses a hyphen, "da_pop-window", unlike the underscore format set out in the
         * EVENT and ACTION comments, so code that builds or matches this key must use the hyphen.
         */
        public static final String POP_WINDOW = "da_pop-window";
        public static final String VIEW = "da_view";
        /**
         * Also hyphenated ("da_ui-position"), and distinct from AD.POSITION ("da_position") and
         * APP.POSISTION ("da_launch_position"), so three members named for position give three
         * different keys.
         */
        public static final String POSITION = "da_ui-position";

        /**
         * Button field; the text, non-standard title and tab style keys below are separate fields
         * beside it.
         */
        public static final String BUTTON = "da_button";
        /**
         * Holds the button's text, a separate key from the button itself.
         */
        public static final String BUTTON_TEXT = "da_button_text";
        public static final String NON_STANDARD_TITLE = "da_non_standard_title";
        public static final String TAB_STYLE = "da_tab_style";
    }


    /**
     * field/attr 取值，提取出来统一管理
     */

    public static final class PULL_STATUS_VALUE {
        /*******拉取广告结果类型*********/
        //------点击---------
        //广告素材点击
        public static final String AD_MEDIA_CLICK = "广告素材点击";
        //会员去广告按钮点击
        public static final String NO_AD_BTN_CLICK = "会员去广告按钮点击";
        //会员去广告banner点击
        public static final String NO_AD_BANNER_CLICK = "会员去广告横幅点击";

        //-------播放错误-----------
        //视频播放错误
        public static final String VIDEO_ERROR = "视频播放错误";

        //------关闭---------
        //关闭广告
        public static final String AD_CLOSE = "关闭广告";
        //deeplink离开App
        public static final String AD_DEEPLINK_SUCCESS = "deeplink离开app";
        /**
         * Values in this class are readable strings sent as field values, not keys, so they carry
         * no "da_" prefix. This one extends the AD_DEEPLINK_SUCCESS string with a "fully covered"
         * suffix, so the two are distinct values.
         */
        public static final String AD_DEEPLINK_SUCCESS_2 = "deeplink离开app完全遮盖";
        //倒计时结束
        public static final String AD_AUTO_CLOSE = "倒计时结束";
    }

    /**
     * Status values for each stage of an ad's life: loading and its sums, config fetch, cache
     * checks, frequency control, platform fill, show callbacks and the membership no-ad items.
     * They are values, not keys, so they have no prefix, and every string here differs from the
     * others, so each stage can be told apart in reports.
     */
    public static final class AD_PULL_STATUS_VALUE {
        /**********  拉取  ***************/
        //开始拉取
        public static final String AD_LOAD = "广告开始拉取";
        //请求汇总
        public static final String AD_LOAD_SUM = "广告请求汇总";
        //成功汇总
        public static final String AD_LOAD_SUCCESS = "广告拉取成功";
        //超时汇总
        public static final String AD_LOAD_TIMEOUT_SUM = "广告请求超时汇总";
        //失败汇总
        public static final String AD_LOAD_FAILED = "广告拉取失败";

        //开始拉取广告配置
        public static final String AD_CONFIG_START_LOAD = "广告配置开始拉取";
        //广告配置拉取结束
        public static final String AD_CONFIG_LOAD_FINISH = "广告配置拉取结束";
        //广告配置存在
        public static final String AD_CONFIG_EXIST = "广告配置存在";
        //广告配置不存在
        public static final String AD_CONFIG_NOT_EXIST = "广告配置不存在";

        //有缓存广告
        public static final String HAS_CACHE = "有缓存广告";
        //无缓存广告
        public static final String NO_CACHE = "没有缓存广告";
        //判断缓存是否有效
        public static final String JUDGE_CACHE = "开始判断缓存";
        //缓存有效
        public static final String CACHE_VALID = "缓存广告有效";
        //缓存无效
        public static final String CACHE_INVALID = "缓存广告无效";

        //频控满足
        public static final String TIME_IS_OK_SURE = "频控满足";
        //频控不满足
        public static final String TIME_IS_OK_NO = "频控不满足";
        //频控判断开始
        public static final String TIME_IS_OK_START = "频控判断开始";

        //广告平台填充
        public static final String AD_HAS_LOAD = "广告平台填充";
        //广告平台拉取失败
        public static final String AD_PLAT_LOAD_FAILED = "广告平台拉取失败";

        /**********  服务器广告展示 ***************/
        //广告即将展示临界点
        public static final String AD_WILL_SHOW = "广告即将展示";
        //广告平台sdk回调展示成功
        public static final String AD_PLAT_SHOW = "广告平台展示回调";
        //自渲染方式广告平台展示曝光
        public static final String AD_RENDER_SHOW = "广告自渲染曝光";
        //广告平台sdk回调展示失败
        public static final String AD_PLAT_SHOW_FAIL = "广告平台展示回调失败";
        //广告jar包广告展示回调
        public static final String AD_JAR_SHOW = "广告jar展示回调";
        //广告页面曝光
        public static final String AD_PLAT_UI_SHOW = "广告页面曝光";
        //广告播放完成
        public static final String AD_PLAT_VIDEO_COMPLETE = "广告播放完成";
        //广告比价
        public static final String AD_COMPARE_PRICE = "广告比价";
        //广告奖励发放
        public static final String AD_PLAT_REWARD = "广告奖励发放";
        //激励视频起点
        public static final String REWARD_AD_START = "激励视频起点";

        /**********  会员广告展示 ***************/
        //去广告按钮展示
        public static final String NO_AD_BTN_SHOW = "去广告按钮曝光";
        //去广告横幅展示
        public static final String NO_AD_BANNER_SHOW = "去广告横幅曝光";

    }

    /********************** AD行为信息  提取出来统一管理**********************/
    public static final class AD_ATTR {
        /**
         * Field for the unique id of one ad instance.
         */
        public static final String AD_UNIQUE_ID = "da_ad_unique_id";//广告实例唯一id
        /**
         * Field for the time the ad request was made. AD_ATTR.AD_DIFF_TIME further down and
         * AD.AD_DIFF_TIME both hold "da_ad_diff_time", so they are one key under two names.
         */
        public static final String AD_REQUEST_TIME = "da_ad_request_time";//广告请求时间
        //广告所处生命周期状态
        public static final String PULL_STATUS = "da_pull_status";
        /**
         * PULL_STATUS ("da_pull_status") and AD_PULL_STATUS ("da_ad_pull_status") are both
         * lifecycle-status keys with different strings. The classes PULL_STATUS_VALUE and
         * AD_PULL_STATUS_VALUE hold value sets whose names match these two.
         */
        public static final String AD_PULL_STATUS = "da_ad_pull_status";
        //广告位置
        public static final String AD_POSTION_NEW = "da_ad_position_new";
        //广告类型
        public static final String AD_TYPE_NEW = "da_ad_type_new";
        //广告展示打开来源
        public static final String AD_DISPLAY_SOURCE = "da_ad_display_source";
        //广告上报入口
        public static final String AD_ENTRY_NAME = "da_entry_name";
        //广告耗时
        public static final String AD_DIFF_TIME = "da_ad_diff_time";
        //开屏广告耗时
        public static final String AD_DIFF_SPLASH_TIME = "da_ad_diff_splash_time";
        //广告app进入前后台
        public static final String AD_APP_IS_FOREGROUND = "da_ad_app_is_foreground";
        //广告main进入前后台
        public static final String AD_MAIN_IS_FOREGROUND = "da_ad_main_is_foreground";
        //是否有开屏广告
        public static final String AD_HAS_SPLASH = "da_ad_has_splash";
        //广告启动方式（冷启动、热启动、app）
        public static final String AD_START_MODE = "da_ad_start_mode";
        //广告预先拉取、实时拉取
        public static final String AD_PULL_MODE = "da_ad_pull_mode";
        //广告实时拉取的原因
        public static final String AD_REAL_TIME_PULL_REASON = "da_ad_real_time_pull_reason";
        //广告显示所在页面刷新类型
        public static final String AD_REFRESH_MODE = "da_ad_refresh_mode";
        //广告时间频控不满足原因
        public static final String AD_TIME_NOT_OK_REASON = "da_ad_time_not_ok_reason";
        //开屏广告关闭类型
        public static final String AD_SPLASH_DISMISS_TYPE = "da_ad_splash_dismiss_type";
    }

    /**
     * 广告拉取方式
     */
    public static final class AD_PULL_MODE {
        //预先拉取
        public static final String PRE_TIME = "预拉取";
        //实时拉取
        public static final String REAL_TIME = "实时拉取";
    }

    /**
     * 广告实时拉取原因
     */
    public static final class AD_REAL_TIME_PULL_REASON {
        //无缓存
        public static final String NO_AD_CACHE = "无缓存";
        //缓存失效
        public static final String AD_CACHE_EXPIRE = "缓存失效";
    }

    /**
     * 广告时间频控不满足原因
     */
    public static final class AD_TIME_IS_NOT_OK_REASON {
        //新用户
        public static final String IS_NEW_USER = "新用户";
        //VIP用户
        public static final String IS_VIP = "VIP用户";
        //未启动过双开应用
        public static final String NO_LAUNCH_APP = "未启动过双开应用";
        //广告黑名单应用
        public static final String PKG_BLACK = "广告黑名单应用";
        //频控时间未到
        public static final String TIME_IS_NOT = "频控时间未到";
        //可见面积不足
        public static final String AREA_INVISIBLE = "可见面积不足";
    }

    /**
     * 广告刷新模式
     */
    public static final class BANNER_REFRESH_MODE {
        //Home返回
        public static final String HOME_BACK = "Home返回";
        //页面切换
        public static final String UI_RESUME = "页面切换";
        //进入主界面
        public static final String ENTER_MAIN = "进入主界面";
    }

    /**
     * 广告启动方式
     */
    public static final class AD_START_MODE_VALUE {
        /**
         * Start-mode values are readable strings: COLD and HOT are Chinese words, while APP below
         * is the lowercase "app", so the set mixes languages and must be matched exactly.
         */
        public static final String COLD = "冷启动";//冷启动
        public static final String HOT = "热启动";//热启动
        public static final String APP = "app";
    }

    /**
     * 广告位置
     */
    public static final class AD_POSITION_VALUE {
        //应用
        public static final String APP = "应用";
        //切换应用
        public static final String SWITCH = "切换应用";
        //切换应用缓存
        public static final String CACHE = "切换应用缓存";
        //通知栏
        public static final String NOTIFICATION = "通知栏";
        //快捷方式
        public static final String SHORT = "快捷方式";
        //主界面
        public static final String MAIN = "主界面";
        //高价缓存池
        public static final String POOL = "高价缓存池";
        //HOME键返回
        public static final String HOME = "HOME";
        //其他
        public static final String OTHER = "OTHER";
    }

    /**
     * 广告类型
     */
    public static final class AD_TYPE_VALUE {
        //开屏
        public static final String SPLASH = "开屏";
        //信息流
        public static final String BANNER = "信息流";
        //插屏
        public static final String INSERT = "插屏";
        //激励视频
        public static final String REWARD = "激励视频";
    }

    /**
     * 设备类型
     */
    public static final class DEVICE_TYPE_VALUE {
        //手机
        public static final String PHONE = "phone";
        //平板
        public static final String TABLET = "tablet";
    }

}
