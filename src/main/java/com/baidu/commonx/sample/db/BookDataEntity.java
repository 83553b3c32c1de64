/*
 * Database entity holding four string fields. Each field is mapped by @Column to a column with the
 * same name, and each has a plain getter and setter.
 */
package com.baidu.commonx.sample.db;

import com.baidu.commonx.base.db.annotation.Column;

/**
 * 测试 DB 库的时候，参考这里
 * 
 */
public class BookDataEntity extends BaseEntity {
    /**
     * These column names are the ones SampleDB's Selector filters and sorts on, so renaming one
     * here breaks that query.
     */
    @Column(column = "bookDocId")
    private String bookDocId; // 文档Id
    @Column(column = "bookTitle")
    private String bookTitle; // 书籍标题
    @Column(column = "bookAuth")
    private String bookAuth; // 书籍作者
    @Column(column = "bookCoverUrl")
    private String bookCoverUrl; // 书籍封面URL

    public void setBookDocId(String docId) {
        this.bookDocId = docId;
    }

    public void setBookTitle(String title) {
        this.bookTitle = title;
    }

    public void setBookAuth(String auth) {
        this.bookAuth = auth;
    }

    public void setBookCoverUrl(String coverUrl) {
        this.bookCoverUrl = coverUrl;
    }

    public String getBookDocId() {
        return this.bookDocId;
    }

    public String getBookTitle() {
        return bookTitle;
    }

    public String getBookAuth() {
        return bookAuth;
    }

    public String getBookCoverUrl() {
        return bookCoverUrl;
    }
}
