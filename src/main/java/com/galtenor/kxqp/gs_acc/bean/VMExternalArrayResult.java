/*
 * Pairs a toChange flag with a replacement string array.
 */
package com.galtenor.kxqp.gs_acc.bean;

public class VMExternalArrayResult {
    public boolean toChange;
    public String[] newArray;
}
