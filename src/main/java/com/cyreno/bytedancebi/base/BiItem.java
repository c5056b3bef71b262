/*
 * Groups ids of one kind (game, content or node) under list fields whose names become the JSON
 * keys when the owning list is serialised. addId picks the list by the type string. The add*Id
 * methods keep that list at a single entry, and the get*Id methods read its first entry back.
 * addGameChildItemId appends instead of replacing, which lets ItemInfo.addGameItem put several
 * entries in the game list.
 */
package com.cyreno.bytedancebi.base;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class BiItem {
    public List<BiChildItem> game;//游戏
    public List<BiChildItem> content;//内容
    public List<BiChildItem> node;//节点
    /**
     * Transient, so Gson leaves it out of the JSON; ItemInfo uses it only to find the BiItem that
     * matches a type.
     */
    public transient String type;

    public BiItem(String type) {

        this.type = type;
    }

    /**
     * An empty id or type, or a type other than the three names, leaves the item unchanged.
     */
    public void addId(String type, String id) {
        if (!TextUtils.isEmpty(id)
                && !TextUtils.isEmpty(type)) {

            if (TextUtils.equals(type, "game")) {
                addGameId(id);
            } else if (TextUtils.equals(type, "content")) {
                addContentId(id);
            } else if (TextUtils.equals(type, "node")) {
                addNodeId(id);
            }
        }
    }

    /**
     * Returns null for an empty or unknown type, or when the matching list is missing or empty.
     */
    public String getId(String type) {
        if (!TextUtils.isEmpty(type)) {
            if (TextUtils.equals(type, "game")) {
                return getGameId();
            } else if (TextUtils.equals(type, "content")) {
                return getContentId();
            } else if (TextUtils.equals(type, "node")) {
                return getNodeId();
            }
        }

        return null;
    }

    public void addGameId(String id) {
        if (game == null) {
            game = new ArrayList<>();
        }
        // Clearing first makes each call replace the entry instead of appending, so addGameId("7")
        // followed by addGameId("9") leaves only "9".
        if (game.size() > 0) {
            game.clear();
        }

        BiChildItem biChildItem = new BiChildItem();
        biChildItem.id = id;
        game.add(biChildItem);
    }

    /**
     * Reads only the first entry; after addGameItem that entry holds the id, while the app type
     * and name sit in later entries.
     */
    public String getGameId() {
        if (game != null && game.size() > 0) {
            BiChildItem c = game.get(0);
            if (c != null) {
                return c.id;
            }
        }
        return null;
    }

    public void addContentId(String id) {
        if (content == null) {
            content = new ArrayList<>();
        }
        if (content.size() > 0) {
            content.clear();
        }
        BiChildItem biChildItem = new BiChildItem();
        biChildItem.id = id;
        content.add(biChildItem);
    }

    public String getContentId() {
        if (content != null && content.size() > 0) {
            BiChildItem c = content.get(0);
            if (c != null) {
                return c.id;
            }
        }
        return null;
    }

    public void addNodeId(String id) {
        if (node == null) {
            node = new ArrayList<>();
        }
        if (node.size() > 0) {
            node.clear();
        }
        BiChildItem biChildItem = new BiChildItem();
        biChildItem.id = id;
        node.add(biChildItem);
    }

    public String getNodeId() {
        if (node != null && node.size() > 0) {
            BiChildItem c = node.get(0);
            if (c != null) {
                return c.id;
            }
        }
        return null;
    }

    public void addGameChildItemId(BiChildItem biChildItem) {
        if (biChildItem == null) {
            return;
        }

        if (game == null) {
            game = new ArrayList<>();
        }

        game.add(biChildItem);
    }
}
