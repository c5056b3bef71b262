/*
 * Gson TypeAdapter for Integer that never fails a parse over a bad value. read() returns the
 * configured default for null, booleans, objects, arrays, non-int numbers and unparsable strings.
 * write() emits the default in place of a null value. Exceptions inside both methods are logged,
 * not rethrown.
 */
package com.galtenor.kxqp.gs_acc.game;

import android.util.Log;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class IntegerTypeAdapter extends TypeAdapter<Integer> {
    private static final String TAG = "IntegerTypeAdapter";
    private Integer mDefValue;

    public IntegerTypeAdapter(Integer defaultValue){
        this.mDefValue=defaultValue;
    }

    @Override
    public void write(JsonWriter out, Integer value) throws IOException {
        try {
            out.value(value==null?mDefValue:value);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "write: ex = [ "+e+"]" );
        }
    }

    @Override
    public Integer read(JsonReader in) throws IOException {
        // Starting from the default means every branch that does not assign result returns the
        // default.
        Integer result=this.mDefValue;
        try {
            switch (in.peek()) {
                // For example, a JSON true or null reads as the default.
                case NULL:
                case BOOLEAN:
                    // consume the token so the reader stays in sync
                    in.skipValue();
                    break;

                // For example, "42" becomes 42, while "4.2" or an empty string becomes the
                // default.
                case STRING:
                    String s = in.nextString();
                    result=strToInt(s, this.mDefValue);
                    break;

                default:
                    JsonToken token = in.peek();
                    // nextInt accepts whole numbers such as 3 or 3.0. A value like 3.5 or
                    // 2147483648 throws NumberFormatException, and control falls through to the
                    // skip below.
                    if (token == JsonToken.NUMBER) {
                        try {
                            return in.nextInt();
                        } catch (NumberFormatException e) {
                            Log.e(TAG, "Not an int", e);
                        }
                    }
                    // Objects and arrays are skipped whole; any other token (name or end markers)
                    // is left unread.
                    if (token == JsonToken.NUMBER || token == JsonToken.BEGIN_OBJECT || token == JsonToken.BEGIN_ARRAY) {
                        // consume the token so the reader stays in sync
                        in.skipValue();
                    }
                    break;
            }
        } catch (Exception e) {
            Log.e(TAG, "Not a number", e);
        }
        return result;
    }

    /**
     * Integer.parseInt accepts a leading sign but no surrounding spaces. For example, " 7" returns
     * the default, and a null value throws inside parseInt and also returns the default.
     */
    public static Integer strToInt(String value, Integer defaultValue) {
        Integer finalIntValue = defaultValue;
        try {
            int intTemp = Integer.parseInt(value);
            finalIntValue = intTemp;
        } catch (Exception e) {
            Log.e(TAG, "optInt: ex = [ " + e + "]");
        }
        return finalIntValue;
    }
}
