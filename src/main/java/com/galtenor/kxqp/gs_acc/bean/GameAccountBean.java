/*
 * Plain holder for one game account record: login fields, purchase time, type, country and a bind
 * flag read through isBindRid.
 */
package com.galtenor.kxqp.gs_acc.bean;

public class GameAccountBean {
    public String email;
    public String password;
    public String buy_time;
    public String account;
    public int type;
    public String country_name;
    public String country;
    public int is_bind;

    /**
     * 是否绑定了rid
     */
    public boolean isBindRid() {
        // Only 1 counts as bound; 0, the default, and any other value give false.
        if (is_bind == 1) {
            return true;
        } else {
            return false;
        }
    }
    
    @Override
    public String toString() {
        // is_bind is left out of the text, and the int type is printed inside quotes.
        return "GameAccountBean{" +
                "account='" + account + '\'' +
                ", email='" + email + '\'' +
                ", password='" + password + '\'' +
                ", buy_time='" + buy_time + '\'' +
                ", type='" + type + '\'' +
                ", country_name='" + country_name + '\'' +
                ", country='" + country + '\'' +
                '}';
    }
}
