package com.galtenor.kxqp.gs_acc.bean;

public class AppStartedInfo {
    public String packageName;
    public String appName;//应用名称
    public int startCount = 1;//游戏使用次数
    public long startTime;//游戏最近一次使用时间
    /**
     * -1 marks unknown for both appFrom and appOrGame, kept apart from the valid value 0.
     */
    public int appFrom = -1;//应用来源 -1 未知
    public int appOrGame = -1;//应用来类型 -1 未知 0 应用 1 游戏
}
