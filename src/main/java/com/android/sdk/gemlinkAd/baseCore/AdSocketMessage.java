/*
 * Parses one socket message into JSON, keeping sizes and decode time for measurement. The header
 * is raw JSON bytes. The optional body is gzip-compressed and XOR/Base64 encoded. build returns
 * null unless the header parses as JSON with a non-empty op.
 */
package com.android.sdk.gemlinkAd.baseCore;

import android.text.TextUtils;

import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;

import org.json.JSONObject;

public final class AdSocketMessage {

    public String op = null;
    public JSONObject header = null;
    public JSONObject body = null;
    public long unzippedLength = 0;
    public long zippedLength = 0;
    public long decodeTimeMillis = 0;

    @Override
    public final String toString() {
        return "\nAdSocketMsgBean:"
                + " \nheader : \t" + header
                + "\nbody : \t" + body;
    }

    public static AdSocketMessage build(byte[] headerData, byte[] contentData) {
        // An empty header array gives null at once, but a null array would throw here, outside the
        // try.
        if (headerData.length <= 0) return null;
        JSONObject header = null;
        String op = null;
        JSONObject body = null;
        byte[] tmpData = null;
        long unzipStartTime = 0, decodeTime = 0;
        try {
            header = new JSONObject(new String(headerData));
            op = header.optString("op");
            if (contentData != null) {
                unzipStartTime = System.currentTimeMillis();
                // gunzip returns null on a read failure, so new String(null) then throws and the
                // catch turns the whole build into a null result.
                tmpData = GzipUtil.gunzip(contentData);
                // decodeTime covers only the gunzip step, not the XOR decode or the JSON parse.
                decodeTime = System.currentTimeMillis() - unzipStartTime;
                String strBody = XorBase64Util.decodeXor(new String(tmpData));
                AnyLogUtil.d("AdSocketMsgBean", "builder: strBody = " + strBody);
                body = new JSONObject(strBody);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AnyLogUtil.d("AdSocketMsgBean", "failed in builder : " + e.getMessage());
            // Any failure, even one in the body, discards the header too, so the message is
            // rejected rather than returned without a body.
            header = null;
            body = null;
        }

        if (header == null || TextUtils.isEmpty(op)) {
            AnyLogUtil.d("AdSocketMsgBean", "failed in builder header : " + header + " op : " + op);
            return null;
        } else {
            AdSocketMessage bean = new AdSocketMessage();
            // Both lengths stay 0 without a body; a 300-byte gzip body that expands to 1200 bytes
            // gives zippedLength 300 and unzippedLength 1200.
            if (contentData != null) bean.zippedLength = contentData.length;
            if (tmpData != null) bean.unzippedLength = tmpData.length;
            bean.decodeTimeMillis = decodeTime;
            bean.op = op;
            bean.header = header;
            bean.body = body;
            return bean;
        }
    }
}
