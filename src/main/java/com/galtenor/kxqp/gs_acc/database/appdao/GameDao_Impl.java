/*
 * Implements the game DAO on a Room database. Inserts go through one insertion adapter inside a
 * transaction. Each query acquires a pooled statement, binds its arguments and maps the cursor,
 * then closes the cursor and releases the statement in a finally block.
 */
package com.galtenor.kxqp.gs_acc.database.appdao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.galtenor.kxqp.gs_acc.bean.Game;

import java.util.ArrayList;
import java.util.List;

public final class GameDao_Impl implements GameDao {
  private final RoomDatabase __db;

  /**
   * Writes rows with INSERT OR REPLACE, so a row that conflicts on a unique key replaces the old
   * one instead of failing.
   */
  private final EntityInsertionAdapter<Game> __insertionAdapterOfGame;

  public GameDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGame = new EntityInsertionAdapter<Game>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `games`(`apk_pkg`,`game_id`,`apk_name`,`game_type`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Game value) {
        // Null package and app names are bound as SQL NULL; the id and type are always bound as
        // longs.
        if (value.getApkPkg() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getApkPkg());
        }
        statement.bindLong(2, value.getId());
        if (value.getApkName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getApkName());
        }
        statement.bindLong(4, value.getType());
      }
    };
  }

  @Override
  public void insertMainlandGame(Game... games) {
    // Each overload wraps the whole batch in one transaction: if any insert throws,
    // setTransactionSuccessful is skipped and endTransaction rolls back every row of the batch.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfGame.insert(games);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertMainlandGame(List<Game> games) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfGame.insert(games);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Game> getMainlandGame(String nameLike, int type) {
    // nameLike goes to LIKE exactly as given, so the caller must add any % wildcards; for example
    // "%run%" matches any name containing run. At most ten rows come back, in no set order.
    final String _sql = "select * from games where apk_name like ? and game_type = ?  limit 10";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (nameLike == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, nameLike);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, type);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Columns are mapped by looked-up indexes, so a missing column throws instead of reading the
      // wrong field.
      final int _cursorIndexOfApkPkg = CursorUtil.getColumnIndexOrThrow(_cursor, "apk_pkg");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "game_id");
      final int _cursorIndexOfApkName = CursorUtil.getColumnIndexOrThrow(_cursor, "apk_name");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "game_type");
      // Sized from the row count, which the limit caps at ten.
      final List<Game> _result = new ArrayList<Game>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Game _item;
        _item = new Game();
        final String _tmpApkPkg;
        _tmpApkPkg = _cursor.getString(_cursorIndexOfApkPkg);
        _item.setApkPkg(_tmpApkPkg);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpApkName;
        _tmpApkName = _cursor.getString(_cursorIndexOfApkName);
        _item.setApkName(_tmpApkName);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmpType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Releasing returns the statement to Room's shared pool, so it must not be used after this.
      _statement.release();
    }
  }

  @Override
  public int getMaxId(int type) {
    // The aggregate returns the largest game_id among games of this type.
    final String _sql = "select max(game_id) from games where game_type=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        // Zero when the cursor holds no row.
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
