/*
 * Declares insert, update and lookup, for one package or for all, of AppNativeGametype records;
 * AppNativeGameTypeDao_Impl implements them over apps_native_game_type.
 */
package com.galtenor.kxqp.gs_acc.database.appdao;

import com.galtenor.kxqp.gs_acc.bean.AppNativeGametype;

import java.util.List;

/**
 * @Description :游戏分类  关键字段
 */
public interface AppNativeGameTypeDao {
    void insertAppNative(AppNativeGametype... list);

    void updateAppNative(AppNativeGametype... appNativeGametypes);


    AppNativeGametype queryAppNative(String packageName);

    List<AppNativeGametype> queryAll();

}
