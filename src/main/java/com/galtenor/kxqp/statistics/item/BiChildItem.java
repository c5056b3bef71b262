/*
 * Holds one id; BiItem keeps each of its id lists as these.
 */
package com.galtenor.kxqp.statistics.item;

public class BiChildItem {
    public String id;
}
