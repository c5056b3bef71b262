/*
 * One entry of a BiItem list; each shown caller fills just one of its fields.
 */
package com.cyreno.bytedancebi.base;

public class BiChildItem {
    public String id;
    public String game_name;
    public String app_type;
}
