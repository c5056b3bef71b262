/*
 * Lists game accounts with a binding flag; needBind is true only when isShow equals BIND_STATUS_NO
 * (1), so the default 0 means no binding is needed.
 */
package com.galtenor.kxqp.gs_acc.bean;

import java.util.ArrayList;
import java.util.List;

public class RiotAccountBean {
    public static final int BIND_STATUS_YES = 0;
    public static final int BIND_STATUS_NO = 1;
    public List<GameAccountBean> accountList = new ArrayList<>();
    public int isShow;
    public boolean atLeastOneBindRid = false;

    public boolean needBind() {
        return isShow == BIND_STATUS_NO;
    }

    @Override
    public String toString() {
        return "RiotAccountBean{" +
                "accountList=" + accountList +
                ", isShow=" + isShow +
                '}';
    }

}
