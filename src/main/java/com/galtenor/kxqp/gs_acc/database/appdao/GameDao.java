/*
 * Declares the game table operations: bulk inserts, a name search filtered by type, and the
 * highest id per type.
 */
package com.galtenor.kxqp.gs_acc.database.appdao;

import com.galtenor.kxqp.gs_acc.bean.Game;

import java.util.List;

public interface GameDao {
    void insertMainlandGame(Game... games);

    void insertMainlandGame(List<Game> games);

    List<Game> getMainlandGame(String nameLike, int type);

    int getMaxId(int type);
}
