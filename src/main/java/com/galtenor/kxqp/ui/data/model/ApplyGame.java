package com.galtenor.kxqp.ui.data.model;

/**
 * A local game the user asks to have accelerated.
 */
public class ApplyGame {
    public String pkgName;
    public String name;

    public ApplyGame(String pkgName, String name) {
        this.pkgName = pkgName;
        this.name = name;
    }
}
