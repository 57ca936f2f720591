package com.example.Tools;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import com.example.model.ClassType;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** SQLTools over the tables the application creates at start. */
@RunWith(RobolectricTestRunner.class)
public class SQLToolsTest {
    private static ClassType type(String code, String desc) {
        ClassType type = new ClassType();
        type.setType_code(code);
        type.setType_desc(desc);
        type.setImage_path("/img/" + code + ".png");
        return type;
    }

    @Test
    public void tableFromModelInsertSelectTruncate() throws Exception {
        SQLTools tools = SQLTools.getInstance();
        SQLiteDatabase db = tools.creatSql(RuntimeEnvironment.getApplication(), ClassType.class);
        ArrayList<ClassType> types = new ArrayList<ClassType>();
        types.add(type("01", "洗车"));
        types.add(type("02", "美容"));
        tools.insert(types, "", db);
        ArrayList<ClassType> other = new ArrayList<ClassType>();
        other.add(type("03", "保养"));
        tools.insert(other, "u1", db);

        ArrayList<ClassType> read = tools.select(ClassType.class, "", db);
        assertEquals(2, read.size());
        assertEquals("02", read.get(1).getType_code());
        assertEquals("美容", read.get(1).getType_desc());
        assertEquals("/img/01.png", read.get(0).getImage_path());
        assertEquals(true, tools.isItem(other.get(0), "type_code", "03", "u1", db));

        tools.Truncate(ClassType.class, db);
        assertEquals(0, tools.select(ClassType.class, "", db).size());
        assertEquals(1, tools.select(ClassType.class, "u1", db).size());
    }
}
