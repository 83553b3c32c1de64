/*
 * Clicks SampleDB's create, insert, search and delete buttons in order. Each effect is checked
 * through a second DbUtils handle on the same sampleDB database, except the search, which is
 * checked through captured standard output.
 */
package com.baidu.commonx.sample.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.commonx.base.DbUtils;
import com.baidu.commonx.base.db.sqlite.Selector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SampleDBTest {

    @Test
    public void buttonsCreateInsertFindAndDeleteABook() throws Exception {
        SampleDB activity = Robolectric.setupActivity(SampleDB.class);
        activity.btnCreate.performClick();
        activity.btnInsert.performClick();

        DbUtils db = DbUtils.create(activity, "sampleDB");
        List<BookDataEntity> books = db.findAll(Selector.from(BookDataEntity.class));
        assertEquals(1, books.size());
        assertEquals("New Book", books.get(0).getBookTitle());
        // A positive id shows the database assigned one on insert.
        assertTrue(books.get(0).getId() > 0);

        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The search button reports only by printing, so System.out is swapped for a buffer and
        // restored in finally.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            activity.btnSearch.performClick();
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString("UTF-8").contains("Demo bookDocId: 38798327dj328787df"));

        activity.btnDelete.performClick();
        // After delete the table must be empty.
        assertEquals(0, db.count(BookDataEntity.class));
        db.close();
    }
}
