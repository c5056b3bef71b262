/*
 * Contract for objects that report through isNull() whether they stand for no value.
 */
package com.galtenor.kxqp.gs_acc.game;

public interface Nullable {

    boolean isNull();
}
