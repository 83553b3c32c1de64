/*
 * Value object for one full-mark composition, filled from a JSON object by parseJson and compared
 * by value. equals and hashCode use the same nine fields in the same order, so objects that are
 * equal also hash alike. content and fav_count take no part in either, while toString reflects
 * over every field.
 */
package com.baidu.zuowen.createdata.data;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.json.JSONObject;

public class FullMarkCompositionEntity {

    // ID
    private String id;
    private String location_id_list;
    private String tag_wordcount;
    private String grade_name;
    private String loc_name;
    private String wordcount;
    // 题目
    private String title;
    // 摘要
    private String summary;
    // 内容
    private String content;
    // 年份
    private int year;
    private String fav_count;

    public FullMarkCompositionEntity() {
    }

    public void parseJson(JSONObject json) throws Exception {
        // optString gives an empty string for an absent key, so each text field read here is
        // non-null after parsing.
        id = json.optString("id");
        title = json.optString("title");
        summary = json.optString("summary");
        content = json.optString("content");
        location_id_list = json.optString("location_id_list");
        // An absent or non-numeric year becomes 0.
        year = json.optInt("year");
        loc_name = json.optString("loc_name");
        wordcount = json.optString("wordcount");
        tag_wordcount = json.optString("tag_wordcount");
        grade_name = json.optString("grade_name");
    }

    public String getLocation_id_list() {
        return location_id_list;
    }

    public void setLocation_id_list(String location_id_list) {
        this.location_id_list = location_id_list;
    }

    public String getTag_wordcount() {
        return tag_wordcount;
    }

    public void setTag_wordcount(String tag_wordcount) {
        this.tag_wordcount = tag_wordcount;
    }

    public String getLoc_name() {
        return loc_name;
    }

    public void setLoc_name(String loc_name) {
        this.loc_name = loc_name;
    }

    public String getGrade_name() {
        return grade_name;
    }

    public void setGrade_name(String grade_name) {
        this.grade_name = grade_name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    @Override
    public String toString() {
        // Reflection includes every field, content and fav_count too, so the output can be as long
        // as the full essay text.
        return ToStringBuilder.reflectionToString(this);
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public String getWordcount() {
        return wordcount;
    }

    public void setWordcount(String wordcount) {
        this.wordcount = wordcount;
    }

    @Override
    public int hashCode() {
        // Two copies that differ only in content or fav_count get the same hash and compare equal,
        // so a HashSet keeps just one of them.
        return new HashCodeBuilder().append(id).append(title)
                .append(summary).append(location_id_list).append(year)
                .append(tag_wordcount).append(grade_name).append(loc_name)
                .append(wordcount)
                .toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        // instanceof also rejects null, so equals(null) returns false.
        if (!(other instanceof FullMarkCompositionEntity)) {
            return false;
        }
        FullMarkCompositionEntity rhs = ((FullMarkCompositionEntity) other);
        // EqualsBuilder accepts null on either side of each string pair and compares year as an
        // int.
        return new EqualsBuilder().append(id, rhs.id).append(title, rhs.title)
                .append(summary, rhs.summary).append(location_id_list, rhs.location_id_list)
                .append(year, rhs.year).append(tag_wordcount, rhs.tag_wordcount)
                .append(grade_name, rhs.grade_name).append(loc_name, rhs.loc_name)
                .append(wordcount, rhs.wordcount)
                .isEquals();
    }
}
