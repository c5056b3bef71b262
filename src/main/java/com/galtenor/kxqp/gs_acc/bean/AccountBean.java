/*
 * Carries one account's details: name, password, assist email, a time value, a success flag, first
 * and last names, and two integer flags. Three constructors fill different subsets and leave the
 * rest at Java defaults (null, 0, false). Getters and setters then read or change them, and
 * isBindRid turns the integer bind flag into a boolean.
 */
package com.galtenor.kxqp.gs_acc.bean;

/**
 * 添加账号信息
 */
public class AccountBean {
    private String name;
    private String pwd;
    private String assist_email;
    private long time;
    private boolean succecc;
    private String first_name;
    private String last_name;
    //是否更换周期过了
    public int is_replace_period;
    //是否绑定
    private int is_bind;
    /**
     * Public and also reachable through isFirst and setFirst. No constructor sets it, so it starts
     * false.
     */
    public boolean first;

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    /**
     * True only when is_bind is exactly 1; values such as 0, 2 or -1 all give false.
     */
    public boolean isBindRid(){
        return is_bind==1;
    }

    public AccountBean(String name, String pwd, String assist_email, long time,
                       boolean succecc, String first_name, String last_name, int is_replace_period, int is_bind) {
        this.name = name;
        this.pwd = pwd;
        this.assist_email = assist_email;
        this.time = time;
        this.succecc = succecc;
        this.first_name = first_name;
        this.last_name = last_name;
        this.is_replace_period = is_replace_period;
        this.is_bind = is_bind;
    }

    /**
     * Short form: assist email, names and flags stay null, 0 or false.
     */
    public AccountBean(String name, String pwd, long time) {
        this.name = name;
        this.pwd = pwd;
        this.time = time;
    }

    public AccountBean(String name, String pwd, String assist_email, long time) {
        this.name = name;
        this.pwd = pwd;
        this.assist_email = assist_email;
        this.time = time;
    }

    public boolean isSuccecc() {
        return succecc;
    }

    public void setSuccecc(boolean succecc) {
        this.succecc = succecc;
    }

    public boolean isFirst() {
        return first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getAssist_email() {
        return assist_email;
    }

    public void setAssist_email(String assist_email) {
        this.assist_email = assist_email;
    }

    @Override
    public String toString() {
        return "AccountBean{" +
                "name='" + name + '\'' +
                ", pwd='" + pwd + '\'' +
                ", assist_email='" + assist_email + '\'' +
                ", time=" + time +
                ", succecc=" + succecc +
                ", first_name='" + first_name + '\'' +
                ", last_name='" + last_name + '\'' +
                ", is_replace_period=" + is_replace_period +
                ", first=" + first +
                '}';
    }
}
