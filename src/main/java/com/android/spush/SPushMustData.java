/*
 * Lists what a host app must supply to the push code: host and endpoint details, component
 * version, login state and user ids, the message categories it supports, and an optional hook to
 * add request fields.
 */
package com.android.spush;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

/**
 * desc : 必填字段
 */

public abstract class SPushMustData {

    public abstract String getHostClassName(Context context); // 获取宿主类名
    public abstract String getUrlPush(Context context); // 获取UrlPush
    public abstract String getCompVersion(Context context); // 获取组件版本号

    public abstract boolean isLoginStatus(Context context); // 用户登陆状态
    public abstract String getRid(Context context);  // 获取rid
    public abstract String getUserId(Context context); // 获取用户全局id

    public abstract List<String> getSupportMessageCategories(); // 获取业务支持的消息类型list

    public void fillParams(HashMap<String, Object> params){}; // 获取RequestJson接口中需要添加的字段
}
