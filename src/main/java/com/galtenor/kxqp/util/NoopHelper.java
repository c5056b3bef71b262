/*
 * Holds one static method that does nothing when called.
 */
package com.galtenor.kxqp.util;

public class NoopHelper {

    public static void doNothing() {
    }
}
