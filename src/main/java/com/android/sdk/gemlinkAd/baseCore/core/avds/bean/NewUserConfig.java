/*
 * Describes one show rule: a list of integer positions, a user-action value and a day count. pos
 * starts as an empty list rather than null, userAct defaults to 2 and showDay to 0. setPos
 * replaces the list reference instead of copying it, so later changes to the caller's list show up
 * here.
 */
package com.android.sdk.gemlinkAd.baseCore.core.avds.bean;

import java.util.ArrayList;

/**
 * 用户展示配置
 */
public class NewUserConfig {
    /**
     * 展示位置
     */
    public ArrayList<Integer> pos = new ArrayList<>();
    /**
     * 用户行为
     */
    public int userAct = 2;
    /**
     * 展示天数
     */
    public int showDay = 0;

    public ArrayList<Integer> getPos() {
        return pos;
    }

    public int getShowDay() {
        return showDay;
    }

    public int getUserAct() {
        return userAct;
    }

    public void setPos(ArrayList<Integer> pos) {
        this.pos = pos;
    }

    public void setShowDay(int showDay) {
        this.showDay = showDay;
    }

    public void setUserAct(int userAct) {
        this.userAct = userAct;
    }

    @Override
    public String toString() {
        return "NewUserConfig(pos=" + pos + ", userAct=" + userAct + ", showDay=" + showDay + ')';
    }
}
