/*
 * Gson target for one page of my replies; fields without SerializedName map to JSON keys equal to
 * their names.
 */
package com.baidu.zuowen.ui.user.data.getreplybbs;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 一页列表：页码、是否还有下一页和各行。
 */
public class Data {
    @Expose
    @SerializedName("has_more")
    private Boolean has_more;
    @Expose
    private int page;
    /**
     * Starts empty, so an absent list key leaves an empty list rather than null, provided Gson
     * builds the object through its no-argument constructor.
     */
    @Expose
    private java.util.List<List> list = new ArrayList<List>();

    public Boolean getHas_more() {
        return has_more;
    }

    public int getPage() {
        return page;
    }

    public java.util.List<List> getList() {
        return list;
    }
}
