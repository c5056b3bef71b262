/*
 * Holds one decrypted per-package record that Gson fills from JSON. GameAttrsResponse.rebuildData
 * indexes these records by pkgId and copies their gametype, attr, attr2, signCheckFail and
 * accelerate values onto the PkgsBean with the same id.
 */
package com.galtenor.kxqp.gs_acc.res;

import com.google.gson.annotations.SerializedName;

public class DeInfo {
    private String gametype;
    private String attr;
    private String attr2;
    private String signCheckFail;
    private int accelerate;
    /**
     * Read from the JSON key "pkgid" and used as the join key against PkgsBean.getPkgId; if two
     * records share an id, the later one in the list wins.
     */
    @SerializedName("pkgid")
    private int pkgId;


    public String getGametype() {
        return gametype;
    }

    public String getAttr() {
        return attr;
    }

    public String getAttr2() {
        return attr2;
    }

    public void setAttr2(String attr2) {
        this.attr2 = attr2;
    }

    public String getSignCheckFail() {
        return signCheckFail;
    }

    public int getAccelerate() {
        return accelerate;
    }

    public int getPkgId() {
        return pkgId;
    }

    public void setPkgId(int pkgId) {
        this.pkgId = pkgId;
    }

    public void setGametype(String gametype) {
        this.gametype = gametype;
    }

    public void setAttr(String attr) {
        this.attr = attr;
    }

    public void setSignCheckFail(String signCheckFail) {
        this.signCheckFail = signCheckFail;
    }

    public void setAccelerate(int accelerate) {
        this.accelerate = accelerate;
    }

    @Override
    public String toString() {
        // attr2 is left out of this string, so debug logs of a DeInfo do not show it.
        return "DeInfo{" +
                "gametype='" + gametype + '\'' +
                ", attr='" + attr + '\'' +
                ", signCheckFail='" + signCheckFail + '\'' +
                ", accelerate=" + accelerate +
                ", pkgId=" + pkgId +
                '}';
    }
}
