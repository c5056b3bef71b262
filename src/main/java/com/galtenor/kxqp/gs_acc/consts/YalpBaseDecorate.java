package com.galtenor.kxqp.gs_acc.consts;

/**
 * 父app常量对应的type，用于需要不同type操作的参数
 */
public class YalpBaseDecorate {

    /** 无发行渠道 */
    public static final int NO_YALP_DEFAULT_APPID = 0;
    /** 未知发行渠道 */
    public static final int NO_YALP_TYPE = 0;
    /** 直接补丁 */
    public static final int DELTA = 3;
    /** 普通apk */
    public static final int APK = 4;
    /** 分割apk */
    public static final int SPLIT = 5;
    /** obb主文件 */
    public static final int MAIN_OBB = 6;
    /** obb补丁文件*/
    public static final int PATCH_OBB = 7;
}
