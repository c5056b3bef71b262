/*
 * Groups game, content and node ids. Each is kept in a list that holds at most one entry: the add
 * methods clear the list before adding, and the get methods read its first element. addId and
 * getId choose the list from a type string of "game", "content" or "node". Any other or empty type
 * is ignored by addId and yields null from getId. Each list stays null until its first add.
 */
package com.galtenor.kxqp.statistics.item;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class BiItem {
    public List<BiChildItem> game;        //游戏id列表
    public List<BiChildItem> content;     //内容id列表
    public List<BiChildItem> node;        //节点id列表

    /**
     * Marked transient, so serializers that honour the modifier write only the three lists. addId
     * and getId take their own type argument rather than reading this field.
     */
    public transient String type;

    public BiItem(String type) {
        this.type = type;
    }

    public void addId(String type, String id) {
        // A null or empty id or type returns with no change, so addId never stores a blank id. The
        // direct addGameId, addContentId and addNodeId methods have no such check.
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
     * Replaces rather than appends: addGameId("a") followed by addGameId("b") leaves game holding
     * one item whose id is "b".
     */
    public void addGameId(String id) {
        if (game == null) {
            game = new ArrayList<>();
        }
        if (game.size() > 0) {
            game.clear();
        }
        BiChildItem childItem = new BiChildItem();
        childItem.id = id;
        game.add(childItem);
    }

    public String getGameId() {
        // Returns null when the list was never created, is empty, or its first element is null.
        if (game != null && game.size() > 0) {
            BiChildItem childItem = game.get(0);
            if (childItem != null) {
                return childItem.id;
            }
        }
        return null;
    }

    /**
     * Follows the same replace-one rule as addGameId.
     */
    public void addContentId(String id) {
        if (content == null) {
            content = new ArrayList<>();
        }
        if (content.size() > 0) {
            content.clear();
        }
        BiChildItem childItem = new BiChildItem();
        childItem.id = id;
        content.add(childItem);
    }

    public String getContentId() {
        if (content != null && content.size() > 0) {
            BiChildItem childItem = content.get(0);
            if (childItem != null) {
                return childItem.id;
            }
        }
        return null;
    }

    /**
     * Follows the same replace-one rule as addGameId.
     */
    public void addNodeId(String id) {
        if (node == null) {
            node = new ArrayList<>();
        }
        if (node.size() > 0) {
            node.clear();
        }
        BiChildItem childItem = new BiChildItem();
        childItem.id = id;
        node.add(childItem);
    }

    public String getNodeId() {
        if (node != null && node.size() > 0) {
            BiChildItem childItem = node.get(0);
            if (childItem != null) {
                return childItem.id;
            }
        }
        return null;
    }
}
