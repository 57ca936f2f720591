/*
 * Runs SQLTools, JsonUtil and Tools under Robolectric on Row, a bean with double and long fields.
 * creatSql must make the columns _id and userid ahead of the bean's fields in declaration order,
 * and Truncate must empty a table filled by insert. getModelFomJO must fill the double through its
 * setter. Tools is reset and then got first without a context.
 */
package com.example.Tools;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.example.model.AreaInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The tool classes on inputs no screen gives them today: beans with long or double fields. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    public static class Row {
        /**
         * count has no setter, and the JSON below carries no count.
         */
        private double price;
        private long count;
        private String name;
        public void setPrice(double price) { this.price = price; }
        public void setName(String name) { this.name = name; }
    }

    @Test
    public void sqlToolsTablesAndTruncate() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SQLTools sql = new SQLTools();
        SQLiteDatabase areas = sql.creatSql(app, AreaInfo.class);
        SQLiteDatabase rows = sql.creatSql(app, Row.class);
        assertEquals(Arrays.asList("_id", "userid", "price", "count", "name"),
                Arrays.asList(rows.query("Row", null, null, null, null, null, null).getColumnNames()));
        AreaInfo area = new AreaInfo();
        area.setArea("思明区");
        sql.insert(new ArrayList<>(Arrays.asList(area)), "10000001", areas);
        sql.Truncate(AreaInfo.class, areas);
        assertEquals(0, sql.select(AreaInfo.class, "10000001", areas).size());
    }

    @Test
    public void modelFromJsonFillsDoubleFields() throws Exception {
        // 12.5 must arrive as a double through setPrice.
        Row row = JsonUtil.getModelFomJO(Row.class, new JSONObject("{\"price\":12.5,\"name\":\"a\"}"));
        assertEquals(12.5, row.price, 0);
        assertEquals("a", row.name);
    }

    @Test
    public void preferencesReachAnInstanceFirstGotWithoutContext() throws Exception {
        for (String name : new String[] { "gTools", "preferences" }) {
            // Both static fields are cleared, so the instance is made afresh, first without a
            // context and then with one; the user name set through the second call must be
            // readable through the first.
            Field f = Tools.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        Tools.getInstance();
        Tools.getInstance(RuntimeEnvironment.getApplication()).setUserInfo("10000001", "13800000000");
        assertEquals("13800000000", Tools.getInstance().getUserName());
    }
}
