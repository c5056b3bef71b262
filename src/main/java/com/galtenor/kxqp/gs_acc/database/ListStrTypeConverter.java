/*
 * Converts between a JSON array string and a List<String> using Gson. Both directions return null,
 * not an empty value, for empty input and when Gson throws, so callers must handle null.
 */
package com.galtenor.kxqp.gs_acc.database;

import android.text.TextUtils;

import com.galtenor.kxqp.gs_acc.util.CollectionUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 解决 string <==> list<string> 转换
 */
public class ListStrTypeConverter {

    public List<String> stringToList(String data){
        if(!TextUtils.isEmpty(data)){
            try {
                // The anonymous TypeToken subclass keeps the generic element type at runtime, so
                // "[\"a\",\"b\"]" parses to a two-element List<String> rather than a raw list.
                Type type = new TypeToken<List<String>>(){}.getType();
                return new Gson().fromJson(data, type);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return null;
    }

    public String  listToString(List<String> someObjects){
        if(!CollectionUtil.isEmpty(someObjects)){
            try {
                return new Gson().toJson(someObjects);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return null;
    }

}
