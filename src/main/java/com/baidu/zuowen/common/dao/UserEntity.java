/*
 * Plain holder of a user's uid, name and type, with an empty constructor and one that sets all
 * three fields; DaoSession registers UserEntityDao for this class.
 */
package com.baidu.zuowen.common.dao;

/**
 * Entity mapped to table USER_ENTITY (see UserEntityDao): a user's uid, name and type.
 */
public class UserEntity {

    private String uid;
    private String uname;
    private String utype;

    public UserEntity() {
    }

    public UserEntity(String uid, String uname, String utype) {
        this.uid = uid;
        this.uname = uname;
        this.utype = utype;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getUtype() {
        return utype;
    }

    public void setUtype(String utype) {
        this.utype = utype;
    }
}
