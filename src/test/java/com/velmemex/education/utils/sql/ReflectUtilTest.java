/*
 * Checks that ReflectUtil skips a field named $change and a serialVersionUID, both when listing a
 * class's fields and when mapping field names to values.
 */
package com.velmemex.education.utils.sql;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class ReflectUtilTest {
    static class Row {
        String name = "a";
        Object $change = "injected";
        static final long serialVersionUID = 1L;
        Integer count;
    }

    @Test
    public void changeAndSerialFieldsAreSkipped() throws Exception {
        // Each skipped field leaves null in its slot rather than shortening the array, so there
        // are four slots for four fields.
        assertArrayEquals(new String[] {"name", null, null, "count"}, ReflectUtil.getFields(Row.class));
        Map<String, String> expected = new HashMap<>();
        expected.put("name", "a");
        // A field whose value is null still gets its key in the map.
        expected.put("count", null);
        assertEquals(expected, ReflectUtil.getFieldsAndValue(Row.class, new Row()));
    }
}
