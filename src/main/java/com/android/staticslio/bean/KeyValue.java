/*
 * Pairs an int key with an untyped value, exposed only through getters.
 */
package com.android.staticslio.bean;

public class KeyValue {
    private int key;
    private Object value;

    public int getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

}
