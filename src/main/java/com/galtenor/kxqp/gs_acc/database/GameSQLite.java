/*
 * An SQLiteOpenHelper that creates one table, gs_game_info, at schema version 1. The table has
 * four non-null text columns for pkg, uid, info and type, with a composite primary key over pkg,
 * uid and type. These mirror the key fields of GameInfo.
 */
package com.galtenor.kxqp.gs_acc.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * @description: game sqlite
 */

public class GameSQLite extends SQLiteOpenHelper {

  private static final int DB_VERSION = 1;
  public static final String DB_NAME = "gs_game.db";

  public static final String TABLE_NAME = "gs_game_info";

  public static final String COL_PKG = "pkg";
  public static final String COL_UID = "uid";
  public static final String COL_TYPE = "type";
  public static final String COL_INFO = "info";

  static final String SQL_TEXT = "%s text not null";

  /**
   * The columns are declared in the order pkg, uid, info, type, and the constraint comes last,
   * giving "CREATE TABLE IF NOT EXISTS gs_game_info(pkg text not null , uid text not null , info
   * text not null , type text not null , PRIMARY KEY( pkg , uid , type ))".
   */
  public static final String CREATE_TABLE = String.format("CREATE TABLE IF NOT EXISTS " + TABLE_NAME
          + "(%s , %s , %s , %s , %s)", String.format(SQL_TEXT, COL_PKG),
      String.format(SQL_TEXT, COL_UID), String.format(SQL_TEXT, COL_INFO),
      String.format(SQL_TEXT, COL_TYPE),
      String.format("PRIMARY KEY( %s , %s , %s )", COL_PKG, COL_UID, COL_TYPE));

  /**
   * The file name comes from the caller, not from DB_NAME. Passing a null cursor factory uses the
   * default cursors.
   */
  public GameSQLite(Context context, String name) {
    super(context, name, null, DB_VERSION);
  }

  @Override public void onCreate(SQLiteDatabase db) {
    db.execSQL(CREATE_TABLE);
  }

  @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Returns without work on a downgrade or when the old version is already DB_VERSION or above;
    // with DB_VERSION at 1, any old version of 1 or more returns here.
    if (oldVersion > newVersion || oldVersion >= DB_VERSION) {
      return;
    }
    db.beginTransaction();
    try {
      db.setTransactionSuccessful();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      db.endTransaction();
    }
  }
}
