/*
 * Keeps a list of BiItem entries and serialises it with Gson into a JSON string. set__items and
 * addGameItem both look for an existing BiItem of the type before creating one, so each type
 * appears once. set__items replaces that item's id, and get__itemsFirst reads it back. addGameItem
 * rewrites the game entry as three children that hold the id, the app type and the name.
 */
package com.cyreno.bytedancebi.base;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ItemInfo {
    /**
     * Stays null until the first successful add; getJsonString on a null list returns Gson's
     * "null".
     */
    public List<BiItem> __items;//对应的内容类型和值(内容、游戏、节点)

    /**
     * Both type and id must be non-empty; otherwise nothing is added and the list is not even
     * created.
     */
    public void set__items(String type, String id) {
        if (!TextUtils.isEmpty(id)
                && !TextUtils.isEmpty(type)) {
            if (__items == null) {
                __items = new ArrayList<>();
            }
            BiItem biItem = null;
            if (__items.size() > 0) {
                for (BiItem item : __items) {
                    if (TextUtils.equals(item.type, type)) {
                        biItem = item;
                        break;
                    }
                }
            }
            if (biItem == null) {
                biItem = new BiItem(type);
                __items.add(biItem);

            }
            // Reuses the BiItem found above, so a second id of the same type replaces the first
            // instead of adding another BiItem.
            biItem.addId(type, id);
        }
    }

    public String get__itemsFirst(String type) {
        if (TextUtils.isEmpty(type)) return null;
        if (__items != null && __items.size() > 0) {
            for (BiItem item : __items) {
                if (TextUtils.equals(item.type, type)) {
                    return item.getId(type);
                }
            }
        }

        return null;
    }

    /**
     * 替换游戏项，游戏名称为空时不处理
     *
     * @param gameId 游戏ID
     * @param appType 游戏类型
     * @param gameName 游戏名称
     */
    public void addGameItem(String gameId, String appType, String gameName) {
        // Returns before touching the list when the name is empty, even if the id and app type are
        // set.
        if (TextUtils.isEmpty(gameName)) {
            return;
        }

        if (__items == null) {
            __items = new ArrayList<>();
        }
        BiItem biItem = null;
        for (BiItem b : __items) {
            if (TextUtils.equals(b.type, "game")) {
                biItem = b;
                break;
            }
        }

        if (biItem == null) {
            biItem = new BiItem("game");
            __items.add(biItem);
        }

        // Clearing removes any id left by set__items, so afterwards the game list holds exactly
        // three entries: the id, the app type and the name.
        if (biItem.game != null && !biItem.game.isEmpty()) {
            biItem.game.clear();
        }

        //id
        BiChildItem biChildItem1 = new BiChildItem();
        biChildItem1.id = gameId;
        biItem.addGameChildItemId(biChildItem1);
        //app_type
        BiChildItem biChildItem2 = new BiChildItem();
        biChildItem2.app_type = appType;
        biItem.addGameChildItemId(biChildItem2);
        //game_name
        BiChildItem biChildItem3 = new BiChildItem();
        biChildItem3.game_name = gameName;
        biItem.addGameChildItemId(biChildItem3);
    }

    public String getJsonString() {
        return new Gson().toJson(__items);
    }

}
