package com.galtenor.kxqp.gs_acc.bean;

/**
 * Per-package game classification. gameType, attr and accelerate use the numeric codes listed on
 * each field.
 */
public class AppNativeGametype {
    public String packageName;
    public int gameType;//0:手游。 1：端游。 2：云游戏。 3：小游戏
    public int attr;//0:FPS 1:MOBA 2:ARPG 3:RPG 4:MMORPG 5:SLG 6:SPORT 7:Simulator 8:Shooting 9:Action 10:Table 11:Farm 12:functional 13:Casual 14 : CardGames 15：死亡狙击，16：刀塔，17：跑跑跑
    public String attr2;
    public int accelerate;//0 表示不加速,1 游戏加速

    @Override
    public String toString() {
        return "AppNativeGametype{" +
                "packageName='" + packageName + '\'' +
                ", gameType=" + gameType +
                ", attr=" + attr +
                ", attr2=" + attr2 +
                ", accelerate=" + accelerate +
                '}';
    }

    /**
     * Other fields stay 0, meaning mobile game, FPS and not accelerated.
     */
    public AppNativeGametype(String packageName) {
        this.packageName = packageName;
    }

    public AppNativeGametype() {
    }
}
