/*
 * Models one package's proxy-area settings: paid and full area lists, a limit-free flag, a check
 * flag, a deprecated permission list, and VIP and common node configurations in plain and login
 * form. Nested classes hold each configuration. AreaConfig lists two string groups,
 * LoginAreaConfig lists two groups of LoginNodeConfig, and each LoginNodeConfig points to a
 * LoginIpPort with address, port and key. The static isCheck loads an app's stored extra data,
 * parses its proxy area into this type and reports whether the check flag is set.
 */
package com.galtenor.kxqp.gs_acc.bean;

import android.content.Context;

import com.galtenor.kxqp.gs.util.permission.PermissionBean;
import com.galtenor.kxqp.gs_acc.AppRepository;
import com.galtenor.kxqp.gs_acc.util.GameTypeHelper;
import com.galtenor.kxqp.gs_acc.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class AppAreaBean {

    /**
     * 是否需要权限字段
     */
    public static final String CHECK_TYPE = "check_type";
    /**
     * 权限名称字段
     */
    public static final String PERMISSION_NAME = "permission_name";
    /**
     * 权限原因字段
     */
    public static final String PERMISSION_RATIONALE = "permission_rationale";
    /**
     * 是否打开提示窗开关
     */
    public static final String PERMISSION_FORCE = "permission_force";
    /**
     * 是否授权成功key
     */
    public static final String PERMISSION_GRANT = "permission_grant";
    /**
     * 获取具体权限的key
     */
    public static final String PERMISSION_KEY = "permission_key";

    /**
     * 获取权限组的key
     */
    public static final String PERMISSION_ARRAY = "permission_array";

    /**
     *  权限内容
     */
    public static final String PERMISSION_CONTENT = "permission_content";
    /**
     * limitFree 为该值时表示限免
     */
    public static final int LIMIT_FREE_TRUE = 1;
    public static final String LIMIT_FREE = "limit_free";

    /**
     * check 为该值时表示选中
     */
    public static int IS_CHECK = 1;

    /**
     * 收费区
     */
    public static final String AREAS = "areas";
    /**
     * 全部区
     */
    public static final String AREAS_ALL = "areas_all";
    public String pkg;


    /**
     * 收费区
     */
    public List<String> areas;

    /**
     * 全部区
     */
    public List<String> areas_all;

    public List<String> areaMap;
    public int limitFree;

    public int check;

    /**
     * 需要获取权限的 权限组、权限原因等
     */
    @Deprecated
    public List<PermissionBean> permission_list = new ArrayList<>();

    /**
     * 节点配置，vip/普通
     */
    public AreaConfig vipConfig;
    public AreaConfig commonConfig;
    public LoginAreaConfig vipConfigLogin;
    public LoginAreaConfig commonConfigLogin;

    @Override
    public String toString() {
        return "AppAreaBean{" +
                "pkg='" + pkg + '\'' +
                ", areas_all=" + areas_all +
                ", areas=" + areas +
                ", limitFree=" + limitFree +
                ", check=" + check +
                ", permission_list=" + permission_list +
                ", vipConfig=" + vipConfig +
                ", commonConfig=" + commonConfig +
                ", vipConfigLogin=" + vipConfigLogin +
                ", commonConfigLogin=" + commonConfigLogin +
                '}';
    }

    /**
     * 代理区配置是否为选中
     */
    public static boolean isCheck(Context context, GameTypeHelper gameTypeHelper, GaltenorAppInfo galtenorAppInfo) {
        boolean check = false;
        // Gate checked first, so a package whose extra type is not ready returns false without
        // querying the repository.
        if(gameTypeHelper.isExtTypeReady(galtenorAppInfo.getAppPackageName())){
            AppExtraBean appExtraBean = AppRepository.getInstance(context).getAppExtra(galtenorAppInfo.getAppPackageName());
            if (appExtraBean != null) {
                // Builds a new AppAreaBean from the stored proxy-area text; only its check field
                // is used here.
                AppAreaBean bean = JsonUtil.getGameProxyArea(appExtraBean.getProxyArea());
                if (bean != null && bean.check == IS_CHECK) {
                    check = true;
                }
            }
        }
        return check;
    }


    public static class AreaConfig {
        //收费区
        public List<String> s1;
        //免费区
        public List<String> s2;

        @Override
        public String toString() {
            return "AreaConfig{" +
                    "s1=" + s1 +
                    ", s2=" + s2 +
                    '}';
        }
    }

    public static class LoginAreaConfig {
        /**
         * Login counterpart of AreaConfig: the same two groups, but each entry is a full node with
         * server name, game node and address instead of a plain string.
         */
        public List<LoginNodeConfig> s1;
        public List<LoginNodeConfig> s2;

        @Override
        public String toString() {
            return "LoginAreaConfig{" +
                    "s1=" + s1 +
                    ", s2=" + s2 +
                    '}';
        }
    }

    public static class LoginNodeConfig {
        //名字
        public String server;
        public String gameNode;
        public LoginIpPort ipPort;

        @Override
        public String toString() {
            return "LoginNodeConfig{" +
                    "server=" + server +
                    ", gameNode=" + gameNode +
                    ", ipPort=" + ipPort +
                    '}';
        }
    }

    /**
     * Connection details for a login node; toString leaves out outUp.
     */
    public static class LoginIpPort {
        public String id;
        public String ip;
        public int port;
        //登录key
        public String key;
        public String outUp;
        public String up;

        @Override
        public String toString() {
            return "LoginIpPort{" +
                    "id=" + id +
                    ", ip=" + ip +
                    ", port=" + port +
                    ", key=" + key +
                    ", up=" + up +
                    '}';
        }
    }
}
