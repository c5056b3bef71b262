/*
 * Import event bean. Nested groups of constants hold fixed label strings for the import kind, the
 * install source and the APK count, and the fields stay null until set.
 */
package com.mibelor.bytedancebi.bean;

import com.mibelor.bytedancebi.base.AppBaseInfo;

public class BiEventAppImport extends AppBaseInfo {

    public interface ImportType {
        String APK = "安装包导入";
        String XAPK = "XAPK导入";
        /** 文件夹导入 */
        String DIR = "文件夹导入";
        String GOOGLE_PLAY = "GP导入";
        /**
         * Holds the same string as InstallSource.XAPK_FROM_GT, so the value alone does not show
         * which group it came from.
         */
        String GT = "GT导入";
        String ICON = "游戏图标导入";
        String INSTALLED = "游戏整包导入";
    }

    /**
     * Each constant is implicitly public static final, as in any interface.
     */
    public interface InstallSource {
        /**
         * 本地导入
         */
        String IMPORT_NATIVE = "本机导入";
        /**
         * 直接下载
         */
        String DIRECT_DOWNLOAD = "直接下载";
        /**
         * 更新
         */
        String UPDATE = "更新";
        /**
         * xapk从GT导入
         */
        String XAPK_FROM_GT = "GT导入";
        /**
         * xapk从SD卡导入
         */
        String XAPK_FROM_SDCARD = "SD卡导入";
    }

    /**
     * A class instead of an interface, used the same way, holding only static constants.
     */
    public static class ApkType {
        public static final String SINGLE_APK = "单APK";
        public static final String MULTIPLE_APK = "多APK";
    }


    public String keyword_search;
    /**
     * 游戏大属性
     */
    public String game_property_type;
    public String import_type;
    /**
     * 表示游戏类型,单APK，多APK
     */
    public String game_type;

    public String is_succeed;

    public String failure_reason;
    public String button_function;


    public String install_source;
}
