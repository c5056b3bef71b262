/*
 * Import event whose nested groups hold the display strings that fill import_type, install_source
 * and the APK type. Every added field is a String.
 */
package com.cyreno.bytedancebi.bean;

import com.cyreno.bytedancebi.base.AppBaseInfo;

public class BiEventAppImport extends AppBaseInfo {

    /**
     * Fields declared in an interface are implicitly public static final, so these act as
     * constants just like those in ApkType.
     */
    public interface InstallSource {
        String IMPORT_NATIVE = "本机导入";
        String DIRECT_DOWNLOAD = "直接下载";
        String UPDATE = "更新";
        String XAPK_FROM_SDCARD = "SD卡导入";
        /**
         * Carries the same text as ImportType.GT, so the stored string alone does not show which
         * group it came from.
         */
        String XAPK_FROM_GT = "GT导入";
    }

    public interface ImportType {
        String APK = "安装包导入";
        String DIR = "文件夹导入";
        String INSTALLED = "游戏整包导入";
        String ICON = "游戏图标导入";
        String GOOGLE_PLAY = "GP导入";
        String XAPK = "XAPK导入";
        String GT = "GT导入";
    }

    public static class ApkType {
        public static final String SINGLE_APK = "单APK";
        public static final String MULTIPLE_APK = "多APK";
    }

    public String import_type;//导入类型,为ImportType中定义
    public String is_succeed;
    public String game_type;//游戏类型
    public String install_source;//游戏来源
    public String failure_reason;//失败原因
    public String keyword_search;//搜索关键词
    public String button_function;//按钮功能
    public String game_property_type;//游戏属性类型
}
