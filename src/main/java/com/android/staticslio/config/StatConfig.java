package com.android.staticslio.config;

import com.android.staticslio.constant.FunctionID;

/** Settings of the statistics module. */
public class StatConfig {
    public static int statisticFunId = FunctionID.FId_Statistic;
}
