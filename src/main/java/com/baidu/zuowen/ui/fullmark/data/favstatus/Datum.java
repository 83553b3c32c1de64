/*
 * Holds one favourite-status entry: which entity it refers to, whether it is favourited, and its
 * favourite count. The fields are filled from a JSON object by parseJson, and setters allow later
 * changes. Equality and hash code are built from all four fields with commons-lang builders, and
 * toString reflects over the fields.
 */
package com.baidu.zuowen.ui.fullmark.data.favstatus;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.json.JSONObject;

/**
 * 点赞列表实体
 *
 */
public class Datum {

    private String entityType;
    private String entityId;
    /**
     * Boxed, but parseJson always stores a non-null value; only setIsFav can make it null.
     */
    private Boolean isFav;
    private int favCount;

    /**
     * Uses the opt getters, so missing keys give defaults instead of throwing: an empty string for
     * entity_type and entity_id, false for is_fav and 0 for fav_count. A null argument fails with
     * a NullPointerException.
     */
    public void parseJson(JSONObject jsonDatum) throws Exception {

        entityType = jsonDatum.optString("entity_type");
        entityId = jsonDatum.optString("entity_id");
        isFav = jsonDatum.optBoolean("is_fav");
        favCount = jsonDatum.optInt("fav_count");

    }

    /**
     *
     * @return
     * The entityType
     *
     */
    public String getEntityType() {
        return entityType;
    }

    /**
     *
     * @param entityType
     * The entity_type
     */
    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    /**
     *
     * @return
     * The entityId
     *
     */
    public String getEntityId() {
        return entityId;
    }

    /**
     *
     * @param entityId
     * The entity_id
     */
    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    /**
     *
     * @return
     * The isFav
     *
     */
    public Boolean getIsFav() {
        return isFav;
    }

    /**
     *
     * @param isFav
     * The is_fav
     */
    public void setIsFav(Boolean isFav) {
        this.isFav = isFav;
    }

    /**
     *
     * @return
     * The favCount
     *
     */
    public int getFavCount() {
        return favCount;
    }

    /**
     *
     * @param favCount
     * The fav_count
     */
    public void setFavCount(int favCount) {
        this.favCount = favCount;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal objects get equal hash codes.
        return new HashCodeBuilder().append(entityType).append(entityId).append(isFav).append(favCount).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof Datum)) {
            return false;
        }
        Datum rhs = ((Datum) other);
        // Compares the strings and the boxed Boolean with equals, and counts two nulls as equal.
        return new EqualsBuilder().append(entityType, rhs.entityType).append(entityId, rhs.entityId).append(isFav, rhs.isFav).append(favCount, rhs.favCount).isEquals();
    }

}
