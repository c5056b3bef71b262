/*
 * Declares the storage operations for AppExtraBean records keyed by package name: insert, update,
 * single and full lookup, delete, and updates of single fields such as game type, virtual order
 * and the incompatible list.
 */
package com.galtenor.kxqp.gs_acc.database.appdao;

import com.galtenor.kxqp.gs_acc.bean.AppExtraBean;

import java.util.List;

/**
 * @Description : appbean 保存的dao层
 *
 */
public interface AppExtraDao {
    /**
     * The list and varargs overloads accept the same records in two forms.
     */
    void insertAppExtra(List<AppExtraBean> appList);

    void insertAppExtra(AppExtraBean... list);

    void updateAppExtra(List<AppExtraBean> appList);

    void updateAppExtra(AppExtraBean... list);

    AppExtraBean queryAppExtra(String packageName);


    List<AppExtraBean> queryAll();

    void deleteAppExtra(String packageName);

    void updateGameType(String packageName, String recommendedType);

    String queryGameType(String s);

    void updateVirtualOrder(String packageName, String virtualOrder);


    /**
     * 更新客户端不兼容列表
     */
    void updateIncompatibleList(String packageName, String incompatibleList);
}
