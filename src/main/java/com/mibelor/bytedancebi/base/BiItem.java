/*
 * Holds at most one id for each of three kinds, game, content and node, each stored as a list of
 * BiChildItem. addId and getId pick the matching add or get pair from a kind string. Every add
 * clears its list first, so the last id wins, and every get reads element 0 or returns null.
 */
package com.mibelor.bytedancebi.base;

import android.text.TextUtils;

import com.cyreno.bytedancebi.base.BiChildItem;

import java.util.ArrayList;
import java.util.List;

public class BiItem {

    /**
     * Marked transient, so Java serialization leaves it out.
     */
    public transient String type;

    public BiItem(String type) {
        this.type = type;
    }

    /**
     * Each list stays null until the first add of that kind.
     */
    public List<BiChildItem> game;
    public List<BiChildItem> content;
    public List<BiChildItem> node;

    /**
     * A null or empty id or type is ignored, and so is any type other than the three known
     * strings.
     */
    public void addId(String type, String id) {
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(type)) {
            return;
        }
        if (TextUtils.equals(type, "game")) {
            addGameId(id);
        } else if (TextUtils.equals(type, "content")) {
            addContentId(id);
        } else if (TextUtils.equals(type, "node")) {
            addNodeId(id);
        }
    }

    /**
     * Returns null for an empty or unknown type, and for a kind never added.
     */
    public String getId(String type) {
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        if (TextUtils.equals(type, "game")) {
            return getGameId();
        } else if (TextUtils.equals(type, "content")) {
            return getContentId();
        } else if (TextUtils.equals(type, "node")) {
            return getNodeId();
        }
        return null;
    }

    /**
     * Creates the list lazily, then clears it. Calling addGameId("a") and then addGameId("b")
     * leaves one item whose id is "b".
     */
    public void addGameId(String id) {
        if (game == null) {
            game = new ArrayList<>();
        }
        if (game.size() > 0) {
            game.clear();
        }
        BiChildItem gb = new BiChildItem();
        gb.id = id;
        game.add(gb);
    }

    /**
     * Returns null when the list is null or empty, or when its first element is null.
     */
    public String getGameId() {
        if (game != null && game.size() > 0) {
            BiChildItem gb = game.get(0);
            if (gb != null) {
                return gb.id;
            }
        }
        return null;
    }

    /**
     * Same clear-then-add rule as addGameId, so content keeps only the latest id.
     */
    public void addContentId(String id) {
        if (content == null) {
            content = new ArrayList<>();
        }
        if (content.size() > 0) {
            content.clear();
        }
        BiChildItem gb = new BiChildItem();
        gb.id = id;
        content.add(gb);
    }

    public String getContentId() {
        if (content != null && content.size() > 0) {
            BiChildItem gb = content.get(0);
            if (gb != null) {
                return gb.id;
            }
        }
        return null;
    }

    /**
     * Same clear-then-add rule as addGameId, so node keeps only the latest id.
     */
    public void addNodeId(String id) {
        if (node == null) {
            node = new ArrayList<>();
        }
        if (node.size() > 0) {
            node.clear();
        }
        BiChildItem gb = new BiChildItem();
        gb.id = id;
        node.add(gb);
    }

    public String getNodeId() {
        if (node != null && node.size() > 0) {
            BiChildItem gb = node.get(0);
            if (gb != null) {
                return gb.id;
            }
        }
        return null;
    }

}
