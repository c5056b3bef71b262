// Stand-in for Honor Push SDK's HonorPushDataMsg (not served by a public registry).
package com.hihonor.push.sdk;

/** A received message: type 0 is pass-through data, others are notifications. */
public class HonorPushDataMsg {
    private final int type;
    private final String data;

    public HonorPushDataMsg(int type, String data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public String getData() {
        return data;
    }
}
