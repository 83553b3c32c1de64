/*
 * Demonstrates the database helper from an Activity, reusing the HTTP sample's layout and button
 * ids. The create button opens the "sampleDB" database once, with transactions and debug output
 * turned on. The insert and delete buttons build one fixed BookDataEntity and save or delete it;
 * both do nothing until create has been pressed. The search button opens the database on its own
 * and queries for rows that match those fixed values. Every DbException is printed and not passed
 * on.
 */
package com.baidu.commonx.sample.db;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.baidu.commonx.R;
import com.baidu.commonx.base.DbUtils;
import com.baidu.commonx.base.ViewUtils;
import com.baidu.commonx.base.db.sqlite.Selector;
import com.baidu.commonx.base.exception.DbException;
import com.baidu.commonx.base.view.annotation.ContentView;
import com.baidu.commonx.base.view.annotation.ViewInject;
import com.baidu.commonx.base.view.annotation.event.OnClick;

import java.util.List;

/**
 * 测试 DB 库的时候，参考这里
 * 
 */
@ContentView(R.layout.test_http)
public class SampleDB extends Activity {
    @ViewInject(R.id.btn1)
    Button btnCreate;
    @ViewInject(R.id.btn2)
    Button btnInsert;
    @ViewInject(R.id.btn3)
    Button btnDelete;
    @ViewInject(R.id.btn4)
    Button btnModify;
    @ViewInject(R.id.btn5)
    Button btnSearch;
    /**
     * Null until the create or search button is pressed; insert and delete check it before use.
     */
    private DbUtils dbUtils = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        
        // Runs after injection, since the buttons are null before it.
        btnCreate.setText("创建数据库");
        btnInsert.setText("加入一条数据");
        btnDelete.setText("删除一条数据");
        btnModify.setText("修改一条数据");
        btnSearch.setText("查询一条数据");
        
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    
    @OnClick(R.id.btn1)
    private void createDB(View view) {
        System.out.println("Demo createDB");
        // Repeated presses keep the first instance and its settings.
        if(null == dbUtils) {
            dbUtils = DbUtils.create(getApplicationContext(), "sampleDB");
            dbUtils.configAllowTransaction(true);
            dbUtils.configDebug(true);
        }
    }

    @OnClick(R.id.btn2)
    private void insertData2DB(View view) {
        System.out.println("Demo insertData2DB");
        if(null == dbUtils) {
            // Returns quietly if the database has not been created yet.
            return;
        }
        
        // These values match the filter in findDataFromDB, so a saved row is found by that query.
        BookDataEntity bookEntity = new BookDataEntity();
        bookEntity.setBookAuth("Demo");
        bookEntity.setBookCoverUrl("http://www.baidu.com");
        bookEntity.setBookDocId("38798327dj328787df");
        bookEntity.setBookTitle("New Book");
        
        try {
            dbUtils.saveBindingId(bookEntity);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.btn3)
    private void deleteDataFromDB(View view) {
        System.out.println("Demo deleteDataFromDB");
        if(null == dbUtils) {
            return;
        }
        // Built with the same field values as the entity that insertData2DB saves.
        BookDataEntity bookEntity = new BookDataEntity();
        bookEntity.setBookAuth("Demo");
        bookEntity.setBookCoverUrl("http://www.baidu.com");
        bookEntity.setBookDocId("38798327dj328787df");
        bookEntity.setBookTitle("New Book");
        
        try {
            dbUtils.delete(bookEntity);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.btn5)
    private void findDataFromDB(View view) {
        System.out.println("Demo findDataFromDB");

        try {
            // Creates a new helper on every search, overwriting any held one; it lacks the
            // transaction and debug settings made in createDB.
            dbUtils = DbUtils.create(getApplicationContext(), "sampleDB");
            
            // Matches rows whose bookTitle is "New Book" and whose bookDocId is the fixed id,
            // sorted by bookAuth with the flag true, and returns at most 10 rows.
            Selector selector = Selector.from(BookDataEntity.class).where("bookTitle", "=", "New Book").and("bookDocId", "=", "38798327dj328787df").orderBy("bookAuth", true).limit(10);
            List<BookDataEntity> list = dbUtils.findAll(selector);
            
            // A null or empty result prints nothing.
            if (null != list && list.size() > 0) {
                for (BookDataEntity bookDataEntity : list) {
                    System.out.println("Demo bookAuth: " + bookDataEntity.getBookAuth());
                    System.out.println("Demo bookCover: " + bookDataEntity.getBookCoverUrl());
                    System.out.println("Demo bookDocId: " + bookDataEntity.getBookDocId());
                    System.out.println("Demo bookTitle: " + bookDataEntity.getBookTitle());
                    
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

}
