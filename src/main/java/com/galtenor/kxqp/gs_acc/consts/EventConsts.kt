/*
 * Declares top-level string constants that name app events, each with a note on what it signals;
 * all values are distinct.
 */
package com.galtenor.kxqp.gs_acc.consts

/**
 * The constant name reads LOIN but its value is EVENT_AFTER_LOGIN, and anything matching on the
 * string sees the value.
 */
const val EVENT_AFTER_LOIN = "EVENT_AFTER_LOGIN"//登录完成

const val EVENT_DOWNLOAD_GMS = "EVENT_DOWNLOAD_GMS"//GMS下载过程更新
const val EVENT_DOWNLOAD_GMS_UPDATE = "EVENT_DOWNLOAD_GMS_UPDATE"//GMS下载过程更新,通知下载框
const val EVENT_DOWNLOAD_GMS_PROGRESS = "EVENT_DOWNLOAD_GMS_PROGRESS"//GMS是否要下载/下载进度通知
const val EVENT_DOWNLOAD_GMS_ERROR = "EVENT_DOWNLOAD_GMS_ERROR"//GMS不能下载提示

const val EVENT_SPLIT_APK_IMPORTING = "EVENT_SPLIT_APK_IMPORTING"//split app在导入
const val EVENT_IMPORT_GAME_APP_COMPLETE = "EVENT_IMPORT_GAME_APP_COMPLETE"//导入完成
const val EVENT_IMPORT_GAME_APP = "EVENT_IMPORT_GAME_APP"//拉新app导入状态改变
const val EVENT_SHOULD_IMPORT_GAME_APP = "EVENT_SHOULD_IMPORT_GAME_APP"//拉新app是否需要导入
const val EVENT_WATCH_VIDEO_UPDATED = "EVENT_WATCH_VIDEO_UPDATED"//看视频后的状态更新
const val EVENT_NATIVE_APP_LIST_UPDATE = "EVENT_NATIVE_APP_LIST_UPDATE"//本地app列表更新
const val EVENT_VIP_CONSUME_STATE_CHANGED = "EVENT_VIP_CONSUME_STATE_CHANGED"//会员状态变化
const val EVENT_ACCELERATION_STOPPED = "EVENT_ACCELERATION_STOPPED"//加速服务停止
/**
 * Here too the name and value differ: the value carries an extra TIME segment, so search by value
 * to find listeners.
 */
const val EVENT_CHECK_ACC_DIALOG = "EVENT_CHECK_ACC_TIME_DIALOG"//查询加速时长
const val EVENT_FINISH_GAME_LAUNCH = "EVENT_FINISH_GAME_LAUNCH"//完成一次游戏启动流程
const val EVENT_SWITCH_GAME_ACC = "EVENT_SWITCH_GAME_ACC"//切换加速模式
