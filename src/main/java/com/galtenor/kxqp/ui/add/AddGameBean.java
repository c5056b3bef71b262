/*
 * Holds one app's version code and name, package name, display name, icon file path, a selection
 * flag and an order value. Instances sort by package name alone, so two beans with the same
 * package compare as equal whatever their order or version.
 */
package com.galtenor.kxqp.ui.add;

public class AddGameBean implements Comparable<AddGameBean>{
    /**
     * The constructor leaves order at this value until a caller changes it.
     */
    public static final int DEFAULT_ORDER = 10000;
    public int versionCode;
    public String versionName;
    public int flag;
    public String packageName;
    public String appName;
    public String iconPath;
    public boolean checked;
    public boolean dependGS;//是否依赖GS
    public int order = DEFAULT_ORDER;

    public AddGameBean(int versionCode, String versionName, int flag,
                       String packageName, String appName, String iconPath) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.flag = flag;
        this.packageName = packageName;
        this.appName = appName;
        this.iconPath = iconPath;
    }

    @Override
    public String toString() {
        return "AddGameBean{" +
                "versionCode=" + versionCode +
                ", versionName='" + versionName + '\'' +
                ", flag=" + flag +
                ", packageName='" + packageName + '\'' +
                ", appName='" + appName + '\'' +
                ", iconPath=" + iconPath +
                '}';
    }

    @Override
    public int compareTo(AddGameBean o) {
        // Ordering ignores order, checked and version; a null packageName makes the comparison
        // throw.
        return this.packageName.compareTo(o.packageName);
    }
}
