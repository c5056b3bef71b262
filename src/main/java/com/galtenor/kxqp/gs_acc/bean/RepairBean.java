/*
 * Carries a package name, a file path and two flags for one item to repair; toString joins the
 * four constructor values with "&" and leaves index out.
 */
package com.galtenor.kxqp.gs_acc.bean;

public class RepairBean {
    public String packageName;
    public String path;
    public boolean natived;
    public boolean update;
    public int index;

    public RepairBean(String packageName, String path, boolean natived,boolean update) {
        this.packageName = packageName;
        this.path = path;
        this.natived = natived;
        this.update = update;
    }

    @Override
    public String toString() {
        return packageName+"&"+path+"&"+natived+"&"+update;
    }
}
