/*
 * Plain holder for the last complete connection setup. It keeps the region, login-area and
 * download-area beans for the game and for the special game, plus the game package and city
 * strings; toString is for logging.
 */
package com.galtenor.kxqp.gs_acc.bean;

/**
 * Description:
 * 上一次完整连接信息
 */

public class LastAllProxyInfo {
    public ReginBean mGameReginBean;//设置
    public ReginBean mSpecialReginBean;//特殊游戏
    /**
     * Login-area bean for the game side; specialLoginAreaBean holds the special side's
     * counterpart.
     */
    public LoginAreaBean dAreaBean;
    public DownloadAreaBean downloadAreaBean;
    public String gamePkg;
    public String cityGame;
    public String citySpecial;
    public LoginAreaBean specialLoginAreaBean;
    public DownloadAreaBean specialDownloadAreaBean;

    @Override
    public String toString() {
        return "LastAllProxyInfo{" +
                "mGameReginBean=" + mGameReginBean +
                ", mSpecialReginBean=" + mSpecialReginBean +
                ", dAreaBean=" + dAreaBean +
                ", downloadAreaBean=" + downloadAreaBean +
                ", gamePkg='" + gamePkg + '\'' +
                ", cityGame='" + cityGame + '\'' +
                ", citySpecial='" + citySpecial + '\'' +
                ", specialLoginAreaBean='" + specialLoginAreaBean + '\'' +
                ", specialDownloadAreaBean='" + specialDownloadAreaBean + '\'' +
                '}';
    }
}
