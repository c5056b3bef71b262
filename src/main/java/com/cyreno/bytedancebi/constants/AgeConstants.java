/*
 * Groups three static label strings for a user's age or real-name verification status.
 */
package com.cyreno.bytedancebi.constants;

public class AgeConstants {
    public static class AgeLabel{
        public static String minor = "未成年人";
        public static String adult = "成年人";
        public static String unverified = "未实名";
    }
}
