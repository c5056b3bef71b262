/*
 * Maps a region key to an integer state. getByRegin returns null for an unknown key, so unboxing
 * that result into an int throws NullPointerException.
 */
package com.galtenor.kxqp.ui.data.model;

import java.util.HashMap;
import java.util.Map;

public class StatusBean {

    private Map<String, Integer> stateMap = new HashMap<>();

    public Integer getByRegin(String regin){
        return stateMap.get(regin);
    }

    public void setReginState(String key, int reginState){
        this.stateMap.put(key,reginState);
    }

    @Override
    public String toString() {
        return "StatusBean{" +
                "stateMap=" + stateMap +
                '}';
    }
}
