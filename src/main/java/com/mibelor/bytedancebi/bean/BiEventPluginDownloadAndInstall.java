/*
 * Plugin download and install event bean. Unlike the other beans it extends nothing, so it carries
 * no page or package fields.
 */
package com.mibelor.bytedancebi.bean;

public class BiEventPluginDownloadAndInstall {

    public String current_situation;
    public String installation_file;
    public String is_succeed;
    public String specific_reason;
    /**
     * A boxed Long, so it can be null and then prints as null in toString, unlike the int
     * download_speed, which defaults to 0.
     */
    public Long kit_duration;

    public String wrong_type;
    public String is_start;

    public int download_speed;

    @Override
    public String toString() {
        return "BiPluginDownloadAndInstall{" +
                "current_situation='" + current_situation + '\'' +
                ", installation_file='" + installation_file + '\'' +
                ", is_succeed='" + is_succeed + '\'' +
                ", specific_reason='" + specific_reason + '\'' +
                ", kit_duration=" + kit_duration +
                ", wrong_type='" + wrong_type + '\'' +
                ", is_start='" + is_start + '\'' +
                ", download_speed=" + download_speed +
                '}';
    }

    /**
     * ERROR_PLUGIN is a lowercase code rather than a display label.
     */
    public static class InstallError {
        public static final String ERROR_PLUGIN = "error_plugin";
    }
}
