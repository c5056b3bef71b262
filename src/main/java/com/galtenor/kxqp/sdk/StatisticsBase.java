package com.galtenor.kxqp.sdk;

/** The statistics record ids. */
public class StatisticsBase {
    /** The id of a record that is not ready: its priKey1 in thousands. */
    public static int getIdForPriKey(int priKey1) {
        return priKey1 / 1000;
    }
}
