package com.galtenor.kxqp.gs_acc.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RoomConvertersTest {

    @Test
    public void jsonObjectColumnRoundTripsAndBadTextReadsAsNull() throws Exception {
        PropertyConverter converter = new PropertyConverter();
        JSONObject obb = new JSONObject().put("main.12.com.example.obb", "md5a");
        assertEquals("md5a", converter.strToJsonObject(converter.jsonObjectToStr(obb))
                .getString("main.12.com.example.obb"));
        assertNull(converter.jsonObjectToStr(null));
        assertNull(converter.strToJsonObject(""));
        assertNull(converter.strToJsonObject("not json"));
    }

    @Test
    public void stringListColumnRoundTripsAndEmptyIsNull() {
        ListStrTypeConverter converter = new ListStrTypeConverter();
        assertEquals(Arrays.asList("a", "b"), converter.stringToList(converter.listToString(Arrays.asList("a", "b"))));
        assertNull(converter.listToString(Collections.emptyList()));
        assertNull(converter.stringToList("[broken"));
    }
}
