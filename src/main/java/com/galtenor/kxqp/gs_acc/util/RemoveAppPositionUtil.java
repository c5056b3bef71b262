/*
 * Defines plain int codes that name the call sites of app removal, cracking and failed installs.
 * Each group numbers from 1 on its own, so the same int means different places in different
 * groups. The values carry no behaviour; callers compare or pass them and must know which group a
 * code came from.
 */
package com.galtenor.kxqp.gs_acc.util;

/**
 * 移除app的接口点位
 */

public class RemoveAppPositionUtil {
    /**
     * General removal call sites, numbered 1 to 19 with no gaps.
     */
    public static final int POSITION_1 = 1;
    public static final int POSITION_2 = 2;
    public static final int POSITION_3 = 3;
    public static final int POSITION_4 = 4;
    public static final int POSITION_5 = 5;
    public static final int POSITION_6 = 6;
    public static final int POSITION_7 = 7;
    public static final int POSITION_8 = 8;
    public static final int POSITION_9 = 9;
    public static final int POSITION_10 = 10;
    public static final int POSITION_11 = 11;
    public static final int POSITION_12 = 12;
    public static final int POSITION_13 = 13;
    public static final int POSITION_14 = 14;
    public static final int POSITION_15 = 15;
    public static final int POSITION_16 = 16;
    public static final int POSITION_17 = 17;
    public static final int POSITION_18 = 18;
    public static final int POSITION_19 = 19;

    /**
     * Its own group: CRACK_POSITION_1 has the same value as POSITION_1, so the two cannot be told
     * apart by value alone.
     */
    public static final int CRACK_POSITION_1 = 1;
    public static final int CRACK_POSITION_2 = 2;

    /**
     * Failed-install call sites, numbered 1 to 13; these values also overlap the other two groups.
     */
    public static final int INSTALL_FAIL_POSITION_1 = 1;
    public static final int INSTALL_FAIL_POSITION_2 = 2;
    public static final int INSTALL_FAIL_POSITION_3 = 3;
    public static final int INSTALL_FAIL_POSITION_4 = 4;
    public static final int INSTALL_FAIL_POSITION_5 = 5;
    public static final int INSTALL_FAIL_POSITION_6 = 6;
    public static final int INSTALL_FAIL_POSITION_7 = 7;
    public static final int INSTALL_FAIL_POSITION_8 = 8;
    public static final int INSTALL_FAIL_POSITION_9 = 9;
    public static final int INSTALL_FAIL_POSITION_10 = 10;
    public static final int INSTALL_FAIL_POSITION_11 = 11;
    public static final int INSTALL_FAIL_POSITION_12 = 12;
    public static final int INSTALL_FAIL_POSITION_13 = 13;
}
