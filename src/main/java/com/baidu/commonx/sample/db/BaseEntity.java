/*
 * Gives entities an int id with a plain getter and setter.
 */
package com.baidu.commonx.sample.db;

/**
 * 示例实体的基类，带自增主键 id
 */
public class BaseEntity {
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
