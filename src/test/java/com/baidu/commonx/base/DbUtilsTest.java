/*
 * Saves four essays with string ids into a fresh database. It then checks that a duplicate id is
 * refused and that a chained selector counts, orders, pages, updates and deletes rows as expected.
 */
package com.baidu.commonx.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.baidu.commonx.base.db.sqlite.Selector;
import com.baidu.commonx.base.db.sqlite.WhereBuilder;
import com.baidu.commonx.base.exception.DbException;
import com.baidu.zuowen.createdata.data.FullMarkCompositionEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DbUtilsTest {

    /**
     * Builds an entity with the given id, location list and year; the content is derived from the
     * id so that rows can be told apart.
     */
    private static FullMarkCompositionEntity essay(String id, String locations, int year) {
        FullMarkCompositionEntity entity = new FullMarkCompositionEntity();
        entity.setId(id);
        entity.setLocation_id_list(locations);
        entity.setYear(year);
        entity.setContent("content " + id);
        return entity;
    }

    @Test
    public void selectorWhereOrderLimitOnStringIds() throws Exception {
        String dir = RuntimeEnvironment.getApplication().getCacheDir().getPath();
        DbUtils db = DbUtils.create(RuntimeEnvironment.getApplication(), dir, "zw.db", 1, null);
        List<FullMarkCompositionEntity> list = new ArrayList<FullMarkCompositionEntity>();
        list.add(essay("a1", "11,12", 2013));
        list.add(essay("a2", "12", 2013));
        list.add(essay("a3", "12", 2014));
        list.add(essay("a4", "13", 2013));
        // All four are saved in one transaction, using the ids the entities already carry.
        db.configAllowTransaction(true).saveBindingIdAll(list);
        try {
            db.save(essay("a1", "", 0));
            fail("a second row with the same id must be refused");
        } catch (DbException expected) {
        }

        // The "1 = 1" clause is always true and only gives the following and() calls something to
        // chain onto. LIKE %12% matches a1, a2 and a3, and year 2013 then keeps a1 and a2, hence a
        // count of 2.
        Selector selector = Selector.from(FullMarkCompositionEntity.class).where("1", "=", Integer.valueOf(1))
                .and(WhereBuilder.b("location_id_list", "LIKE", "%12%")).and("year", "=", "2013");
        assertEquals(2, db.count(selector));
        // With true the ids sort descending, a2 then a1, so a limit of 1 at offset 1 returns a1.
        selector.orderBy("id", true).limit(1).offset(1);
        List<FullMarkCompositionEntity> page = db.findAll(selector);
        assertEquals(1, page.size());
        assertEquals("a1", page.get(0).getId());
        assertEquals(2013, page.get(0).getYear());

        FullMarkCompositionEntity changed = page.get(0);
        changed.setContent("secret");
        // Only the content column is written, and only for the row whose id matches.
        db.update(changed, WhereBuilder.b("id", "=", changed.getId()), "content");
        assertEquals("secret", ((FullMarkCompositionEntity) db.findAll(
                Selector.from(FullMarkCompositionEntity.class).where("id", "=", "a1")).get(0)).getContent());
        // Removing a4 leaves three of the four rows.
        db.deleteById(FullMarkCompositionEntity.class, "a4");
        assertEquals(3, db.count(FullMarkCompositionEntity.class));
        db.close();
    }
}
