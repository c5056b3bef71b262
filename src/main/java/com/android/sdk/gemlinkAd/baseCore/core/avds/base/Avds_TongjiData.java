/*
 * Plain record of one ad event's type and supplier, fixed at construction. It also carries banner,
 * splash, icon and stream ids, which stay null until assigned; toString prints unset ids as null.
 */
package com.android.sdk.gemlinkAd.baseCore.core.avds.base;

public class Avds_TongjiData {
    public int ad_type;
    public int supplier;

    public String bannerId;
    public String splashId;
    public String iconId;
    public String streamId;

    public Avds_TongjiData(int ad_type, int supplier) {
        this.ad_type = ad_type;
        this.supplier = supplier;
    }

    @Override
    public String toString() {
        return "Ads_TongjiData{" +
                "ad_type=" + ad_type +
                ", supplier=" + supplier +
                ", bannerId='" + bannerId + '\'' +
                ", splashId='" + splashId + '\'' +
                ", iconId='" + iconId + '\'' +
                ", streamId='" + streamId + '\'' +
                '}';
    }
}
