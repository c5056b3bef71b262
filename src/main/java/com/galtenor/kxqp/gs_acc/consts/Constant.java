/*
 * Groups shared constants by role into nested static classes: broadcast action names, stored-entry
 * names and keys, result codes, numeric option values, method names passed between processes, a
 * date pattern and ad-event fields. The strings act as contracts between the side that sends or
 * stores a value and the side that reads it, so both must use the same constant. Integer codes are
 * unique only within their own class, and several classes reuse the same small numbers with
 * different meanings.
 */
package com.galtenor.kxqp.gs_acc.consts;

public class Constant {
    /**
     * A receiver matches one of these actions only when its filter uses exactly the same text.
     * Some values are plain dotted words, some carry a package-style prefix, and ACTION_OPEN_GAME
     * uses underscores.
     */
    public static class ACTION {
        /**
         * 最新软件安装成功广播
         */
        public final static String ACTION_INSTALL_FINISH = "action.install.finish";
        /**
         * 查询数据成功
         */
        public final static String QUERY_SUCCESS = "query.success";
        /**
         * 当服务端加购成功通知到客户端刷新游戏列表
         */
        public final static String SERVIER_REFRESH_VIP_GAME = "com.galtenor.refresh.vip";

        /**
         * gspace的启动和退出时间的广播
         */
        public final static String TIME_OF_PLAY_GAME = "com.galtenor.end.paly.game";
        public static final String AFTER_DIFF_LOGIN = "com.galtenor.after.diff.login";
        /**
         * 通知应用市场,保存的assistant的版本和当前版本不一致,请重置应用状态
         */
        public final static String ACTION_RESET_ASSISTANT_STATE = "action.reset.assistant.state";

        public final static String ACTION_START_DOWNLOAD_BY_PKG = "gspace.intent.action.download.by.pkg";
        /**
         * 从SD卡安装apk失败
         */
        public final static String ACTION_INSTALL_APK_FROM_SD_FAIL = "action.install.apk.from.sd.fail";

        public final static String ACTION_OPEN_GAME = "action_open_game";

        /**
         * 服务端加购游戏成功后通知客户端刷新数据
         */
        public final static String SERVIER_REFRESH_VIP_GAME_UPLOAD = "com.galtenor.refresh.vip_upload_friend";

        public final static String ACTION_GSPACE_PACKAGE_ADDED = "gspace.intent.action.PACKAGE_ADDED";
    }

    /**
     * AUTO_DELETE here holds the same text as KEY.AUTO_DELETE. ASSISTANT_APP_STATE differs from
     * KEY.ASSISTANT_APP_STATE by its name_ versus key_ prefix.
     */
    public static class NAME {
        public static final String AUTO_DELETE = "auto_delete";  //自动删除僵尸APP
        public static final String ARCH_COMPAT = "name_arch_compat"; //32位/64位兼容
        public static final String ARCH_COMPAT_FIX_GAME = "name_arch_compat_fix_game";
        public static final String ASSISTANT_APP_STATE = "name_assistant_app_state";
        public static final String GOOGLE_ACCOUNT_NAME = "name_google_account_name";
        public static final String SPECIAL_DEVICE_WITH_OBB_MAP = "special_device_with_obb_map";

        //是否开启自动更新gms
        public static final String VENDING_AUTO_UPDATE = "vending_app_auto_update";
        /**
         * 记录分发的版本号和资源修改时间
         */
        public static final String VERSION_RESOURCE_MODIFIED_TIME = "version_resource_modified_time";
        public static final String ASSISTANT_APP_OBB_PERMISSION_DIALOG = "assistant_app_obb_permission_dialog";
    }

    /**
     * action结果码 目前定义是int类型
     */
    public static class CODE {
        /**
         * DEFAULT is -1, which keeps it apart from FAILURE (0) and SUCCESS (1). A result still
         * holding -1 was never set to either outcome.
         */
        public static final int DEFAULT = -1;
        public static final int FAILURE = 0;
        public static final int SUCCESS = 1;
    }

    /**
     * 键值的键保存统一到这里进行管理
     */
    public static class KEY {
        public static final String PIRACY_CONTROLLER = "piracy_controller"; //盗版监控相关
        public static final String FIRST_ACTION_TIME = "key_first_action_time"; // 首次行为时间
        /**
         * The older Map shape and the newer Set shape are stored under separate keys. Reading
         * GOOGLE_ACCOUNTS_V2 therefore does not meet data written in the Map shape.
         */
        public static final String GOOGLE_ACCOUNTS = "key_google_accounts"; //设备上的google账号 老版本 Map<String, String>
        public static final String GOOGLE_ACCOUNTS_V2 = "key_google_accounts_v2";          // 新版本 Set<String>
        public static final String AUTO_DELETE = "auto_delete";
        public static final String ASSISTANT_APP_STATE = "key_assistant_app_state";
        public static final String KEY_XAPK = "key_xapk";
        public static final String KEY_WEB = "key_web";
        public static final String RESULT_CODE = "result_code";
        public static final String SEARCH_WORD = "search_word";
        public static final String TIME_OF_PLAY_GAME_PKG = "play_game_pkg";
        public static final String TIME_OF_PLAY_GAME_TIME = "play_game_time";
        public static final String ARCH_COMPAT_STATE = "key_arch_state";
        public static final String ARCH_COMPAT_UPDATE_STATE = "key_arch_update_state";
        public static final String ARCH_COMPAT_NEED_FIX_GAME_SET = "key_arch_need_fix_game_set";
        public static final String ARCH_COMPAT_UPDATE_GOOGLE_APP_STATE = "key_arch_update_google_app_state";

        public static final String GAME_NAME = "game_name";
        public static final String ICON_BITMAP_ARRAY = "icon_bitmap_array";
        public static final String FROM_CUSTOMER_ID = "FROM_CUSTOMER_ID";
        public static final String KEY_PACKAGE_NAME = "key_package_name";
        public static final String KEY_APK_PATH = "key_apk_path";
        public static final String KEY_ORIGIN_PATH = "key_origin_path";
        public static final String KEY_BI_FROM = "key_bi_from";
        public static final String KEY_ENV_HOST = "key_env_host";
        /**
         * Unlike the other KEY entries, these two are file extensions that include the leading
         * dot. They fit endsWith checks or being appended to a base name.
         */
        public static final String KEY_APK_SUFFIX = ".apk";
        public static final String KEY_XAPK_SUFFIX = ".xapk";
        public static final String FILE_PATH = "file_path";
        public static final String FILE_TYPE = "file_type";
        public static final String FILE_SIZE = "file_size";
        public static final String FILE_MD5 = "file_md5";
        /**
         * The value is the bare word exists, without the file_ prefix its neighbours share, so it
         * must be matched exactly as written.
         */
        public static final String FILE_EXISTS = "exists";
        public static final String FILE_APK_ARCH_TYPE = "apk_arch_type";
        public static final String FILE_APK_SIGN = "apk_sign";
        public static final String FROM_XAPK_INSTALLER = "from_xapk_installer";
        public static final String KEY_NEED_COPY = "key_need_copy";
        public static final String PACKAGE_INFO = "package_info";
        public static final String PACKAGE_INFO_FLAG = "package_info_flag";

        public static final String VENDING_AUTO_UPDATE_STATE = "vending_auto_update_state";
        public static final String MESSAGE = "message";
        /**
         * The value stored under this key is one of the VALUE.COPY_FILE_TYPE_* codes. These run
         * from 0 (copy by path) to 4 (zipped file) but are declared out of numeric order.
         */
        public static final String COPY_FILE_TYPE = "key_copy_file_type";
        public static final String COPY_FILE_FD = "key_copy_file_fd";
        public static final String COPY_FILE_PATH = "key_copy_file_path";
        public static final String COPY_PERMISSION_FILE_FD = "key_copy_permission_file_fd";
        public static final String COPY_PERMISSION_FILE_PATH = "key_copy_permission_file_path";
        public static final String COPY_TARGET_FILE_PATH = "key_copy_target_file_path";

        public static final String SPECIAL_DEVICE_LIST = "special_device_list";
        public static final String DO_NOT_SHOW_AGAIN = "do_not_show_again";   //not show anymore
        public static final String SPLIT_APK_ZIP_FILE_DESCRIPTOR = "key_split_apk_zip_file_descriptor";
        public static final String FILE_LIST = "file_list";
        public static final String KEY_IMPORT_PAGE = "key_import_page";
        public static final String KEY_SOURCE_FROM = "key_source_from";
        public static final String KEY_SOURCE_FROM_WEB_START = "key_source_from_web_start";

    }

    /**
     * DEFAULT (0) sits apart from the four tab codes, which run from 1 for MAIN_TAB to 4 for
     * RANK_TAB.
     */
    public static class VALUE {
        public static final int DEFAULT = 0;
        public static final int MAIN_TAB = 1;  //主页tab
        public static final int STORE_TAB = 2; //应用商店tab
        public static final int VIP_TAB = 3;  //VIP充值tab
        public static final int RANK_TAB = 4; //排行榜tab

        /**
         * Both architectures is 0, the same number VALUE.DEFAULT holds. A stored zero for an arch
         * value therefore reads as both, while unknown needs the separate -1.
         */
        public static final int CPU_UNKNOWN = -1;
        public static final int CPU_FOR_32 = 1;
        public static final int CPU_FOR_64 = 2;
        public static final int CPU_FOR_BOTH_32_64 = 0;

        /**
         * Each of these three state flags uses 1 as its value, so they are told apart only by the
         * key they are stored under, not by the number.
         */
        public static final int ARCH_UPDATE_STATE_GOOGLE_APP_NEED_REINSTALL = 1;
        public static final int ARCH_UPDATE_STATE_FROM_32_TO_64 = 1 ;
        public static final int VENDING_AUTO_UPDATE_INSTALLING = 1;
        /**
         * 设置启动应用需要安装助手
         */
        public static final int SET_START_APP_NEED_ASSISTANT_INSTALL = 1;
        //设置启动应用需要安装加速器
        public static final int SET_START_APP_NEED_OP_ACCELERATOR_INSTALL = 2;
        /**
         * 通过key="key_copy_file_type"的方式，copy文件得类型--单独文件
         */
        public static final int COPY_FILE_TYPE_FILE = 1;
        /**
         * 通过key="key_copy_file_type"的方式，copy文件得类型--单独文件 + 文件权限
         */
        public static final int COPY_FILE_TYPE_FILE_DESCRIPTOR = 3;
        /**
         * 通过key="key_copy_file_type"的方式，copy文件得类型--单独文件 (压缩）
         */
        public static final int COPY_FILE_TYPE_FILE_ZIP = 4;
        /**
         * 通过key="key_copy_file_type"的方式，copy文件得类型--单独文件夹（只包含单独的文件） 后期如有需求请自行增加
         */
        public static final int COPY_FILE_TYPE_DIRECTORY = 2;
        /**
         * 默认通过path的方式
         */
        public static final int COPY_FILE_TYPE_DEFAULT = 0;
    }

    /**
     * Method names passed between processes, so the caller and the handling process must agree on
     * the exact text. FROM and TO name the two directions of the same external-data copy.
     */
    public static class METHOD {
        /**
         * 检查app data目录和lib目录是否存在
         */
        public static final String CHECK_APP_DATA_LIB_EXIST = "check_app_data_lib_exist";
        /**
         * 同步外部app镜像数据给小助手,用于小助手进程
         */
        public static final String COPY_EXTERNAL_DATA_FROM_ASSISTANT = "copy_external_data_from_assistant";
        /**
         * 发动命令让小助手同步数据,用于主进程
         */
        public static final String COPY_EXTERNAL_DATA_TO_ASSISTANT = "copy_external_data_to_assistant";
    }

    public static class FORMAT {
        /**
         * In Java date-pattern letters, lowercase yyyy is the calendar year and dd the day of the
         * month. Their uppercase forms mean week-year and day-of-year and give wrong dates near
         * year boundaries.
         */
        public static final String DAY = "yyyy/MM/dd";
    }

    public static class AD{
        public static final String KEY_APP_ID = "appId";
        public static final String KEY_AD_ID = "adId";
        public static final String KEY_TEMPLET_ID = "tempLetId";
        public static final String KEY_AD_PLAT = "adPlat";
        public static final String KEY_AD_VIEW = "adView";
        public static final String KEY_AD_TYPE = "adType";
        public static final String KEY_ACTION_TYPE = "action";
        public static final String KEY_AD_ERROR_MSG = "errorMsg";
        /**
         * Codes 1000 to 1006 trace one ad request: a request, then success, failure or timeout,
         * then show, click or skip.
         */
        public static final int ACTION_REQUEST_AD = 1000;
        public static final int ACTION_REQUEST_AD_SUCCESS = 1001;
        public static final int ACTION_REQUEST_AD_FAILD = 1002;
        public static final int ACTION_REQUEST_AD_OUT_TIME = 1003;
        public static final int ACTION_AD_SHOW = 1004;
        public static final int ACTION_AD_CLICK = 1005;
        public static final int ACTION_AD_SKIP = 1006;
        public static final String COMMON = "common";
        public static final String FIRST = "first";
        /**
         * The ids 56 and 57 are named for the FIRST and COMMON labels above. ERROR_AD_PLAT_ID (-1)
         * cannot collide with these positive ids.
         */
        public static final int FIRST_LY_AD_PLAT_ID = 56;
        public static final int COMMON_LY_AD_PLAT_ID = 57;
        public static final int ERROR_AD_PLAT_ID = -1;

        /**
         * 广告类型分类
         * 同一个广告页需要两种类型的传输，使用key来区分。
         */
        public static final String KEY_NEED_SPLASH_AD_PLAT_TIME_OUT = "splash_ad_plat_time_out";
        public static final String KEY_NEED_SPLASH_AD_PLAT_ID = "splash_ad_plat_id";
        public static final String KEY_NEED_SPLASH_AD_PLAT_ID_INDEX = "splash_ad_plat_id_index";
        public static final String KEY_NEED_AD_ADPLAT_TYPE = "ad_plat_type";
        public static final String KEY_NEED_AD_ADPLAT_CONTROL_TOIME_TYPE = "ad_plat_control_time_type";
        public static final String KEY_NEED_AD_NEW_USER_DAYS = "ad_new_user_days";

        /**
         * 用来控制超时时间的控制类型，一种是处于渠道推广的，一种是处于广告平台的。
         */
        public static final String TIME_CONTROL_TYPE_CHANNEL = "channel";
        /**
         * TIME_CONTROL_TYPE values are the plain lowercase words channel and plat. A comparison
         * against them is exact and case-sensitive.
         */
        public static final String TIME_CONTROL_TYPE_PLAT = "plat";

        //启动的广告类型
        public static final int SPLASH_MAIN = 1;//主页
        /**
         * Splash types are numbered 1 to 3, with 0 not used in this group.
         */
        public static final int SPLASH_APP = 2;//应用启动
        public static final int SPLASH_SHORTCUT = 3;//快捷方式
    }
}
