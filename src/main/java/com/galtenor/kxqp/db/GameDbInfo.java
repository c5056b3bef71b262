package com.galtenor.kxqp.db;

import android.content.Context;

/**
 * One stored record of a game: its package, a key within it, the record type and the record
 * (JSON text). A package or key of "%" matches any in a query.
 */
public class GameDbInfo {
    public static final int TYPE_GAME = 1;
    public static final int TYPE_OBB = 2;

    private final String packageName;
    private final String key;
    private final int type;
    private String info;

    public GameDbInfo(String packageName, String key, int type) {
        this.packageName = packageName;
        this.key = key;
        this.type = type;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getKey() {
        return key;
    }

    public int getType() {
        return type;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    /** Stores the record, replacing the one under the same package, key and type. */
    public void update(Context context) {
        DbManager.getInstance(context).update(this);
    }

    public void delete(Context context) {
        DbManager.getInstance(context).delete(this);
    }
}
