package com.android.staticslio.constant;

/** Function ids of the statistics records. */
public class FunctionID {
    /** The behaviour statistics of StatisticBean, one of the stat ids of the default control map. */
    public static final int FId_Statistic = 7000;
}
