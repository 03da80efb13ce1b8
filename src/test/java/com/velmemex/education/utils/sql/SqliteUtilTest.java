/*
 * Writes a Course with SqliteUtil.update and reads it back with queryOne by a where clause. It
 * then writes two MJson rows in one bachUpdate and queries them by typeId and type. The where
 * clauses are raw SQL fragments, so values are written into them as literals.
 */
package com.velmemex.education.utils.sql;

import static org.junit.Assert.assertEquals;

import com.velmemex.education.app.course.model.Course;
import com.velmemex.education.model.MJson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * The tables App creates at start keep a Course and MJson rows as the live screens store them.
 */
@RunWith(RobolectricTestRunner.class)
public class SqliteUtilTest {

    @Test
    public void courseRowIsStoredAndReadBack() {
        Course course = new Course();
        course.id = "42";
        course.courceName = "Accounting";
        course.playUrl = "http://demo.gensee.com/training/site/v/123";
        course.setSaw("30000");
        SqliteUtil.update("Course", Course.class, course);

        // id is compared unquoted, as 42, while the MJson query below quotes its typeId and type
        // values.
        Course read = SqliteUtil.queryOne("Course", Course.class, " id = 42 ");
        assertEquals("Accounting", read.courceName);
        // getPlayUrl returns the stored URL unchanged.
        assertEquals(course.playUrl, read.getPlayUrl());
        // The value given through setSaw is read back through the saw field.
        assertEquals("30000", read.saw);
    }

    @Test
    public void mJsonRowsAreStoredAndReadBackByCourseAndType() {
        MJson chat = new MJson();
        chat.setType("2");
        chat.setTypeId("7");
        chat.setJsonStr("{\"content\":\"hello\"}");
        MJson qa = new MJson();
        qa.setType("1");
        qa.setTypeId("7");
        qa.setJsonStr("{\"question\":\"why\"}");
        SqliteUtil.bachUpdate("MJson", MJson.class, Arrays.asList(chat, qa));

        List<MJson> chats = SqliteUtil.query("MJson", MJson.class, " typeId = '7' and type = '2' ");
        // Both rows share typeId 7, so only the type filter leaves the chat row as the single
        // match.
        assertEquals(1, chats.size());
        assertEquals("{\"content\":\"hello\"}", chats.get(0).getJsonStr());
    }
}
