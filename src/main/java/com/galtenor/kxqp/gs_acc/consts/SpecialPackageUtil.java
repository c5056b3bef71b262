/*
 * Holds one package-name string constant for shared use.
 */
package com.galtenor.kxqp.gs_acc.consts;

public class SpecialPackageUtil {

    public final static String GOOGLE_AR_CORE = "com.google.ar.core";
}
