/*
 * Copies one JSON object into typed fields through the org.json opt getters, which fall back to a
 * default instead of throwing when a key is missing. Callers run parseJson and then read values
 * through the getters, and setters can overwrite any field afterwards. equals and hashCode cover
 * the same fifteen fields, which keeps them consistent in hash collections, and toString prints
 * every field by reflection.
 */
package com.baidu.zuowen.ui.circle.bbs.data.removecollect;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.json.JSONObject;

public class Data{
    private String wenkuDocId;
    private Boolean isElite;
    /**
     * Declared as Object, but parseJson stores a boxed Integer here, so equals treats a
     * setter-supplied String such as "5" as different from a parsed Integer 5.
     */
    private Object userId;
    private Boolean isVerified;
    private Integer createTs;
    private Object discussionId;
    private Object discussionTitle;
    private Object nickname;
    private Integer favCount;
    private String title;
    private Object avatarImageUrl;
    private String imageUrl;
    private Boolean hasFav;
    private Integer unreadNoticeCount;
    private String resultSign;
    /**
     * Thirteen of the fifteen fields are assigned here. title and nickname are not read from the
     * JSON, so they keep whatever a setter stored, or null on a fresh object.
     */
    public void parseJson(JSONObject json)throws Exception{
    	resultSign = json.optString("result_sign");
    	// optInt returns 0 for a missing key or for a value it cannot turn into a number, so every
    	// Integer filled here is non-null after parsing.
    	unreadNoticeCount = json.optInt("unread_notice_count");
    	// optBoolean falls back to false, so an absent has_fav reads the same as an explicit
    	// false.
    	hasFav = json.optBoolean("has_fav");
    	// String keys such as image_url fall back to an empty string when absent, and equals
    	// counts that as different from a null field.
    	imageUrl = json.optString("image_url");
    	avatarImageUrl = json.optString("avatar_image_url");
    	favCount = json.optInt("fav_count");
    	discussionTitle = json.optString("discussion_title");
    	discussionId = json.optString("discussion_id");
    	createTs = json.optInt("create_ts");
    	isVerified = json.optBoolean("is_verified");
    	userId = json.optInt("user_id");
    	isElite = json.optBoolean("is_elite");
    	wenkuDocId = json.optString("wenku_doc_id");
    }
	public String getWenkuDocId() {
		return wenkuDocId;
	}
	public void setWenkuDocId(String wenkuDocId) {
		this.wenkuDocId = wenkuDocId;
	}
	public Boolean getIsElite() {
		return isElite;
	}
	public void setIsElite(Boolean isElite) {
		this.isElite = isElite;
	}
	public Object getUserId() {
		return userId;
	}
	public void setUserId(Object userId) {
		this.userId = userId;
	}
	public Boolean getIsVerified() {
		return isVerified;
	}
	public void setIsVerified(Boolean isVerified) {
		this.isVerified = isVerified;
	}
	public Integer getCreateTs() {
		return createTs;
	}
	public void setCreateTs(Integer createTs) {
		this.createTs = createTs;
	}
	public Object getDiscussionId() {
		return discussionId;
	}
	public void setDiscussionId(Object discussionId) {
		this.discussionId = discussionId;
	}
	public Object getDiscussionTitle() {
		return discussionTitle;
	}
	public void setDiscussionTitle(Object discussionTitle) {
		this.discussionTitle = discussionTitle;
	}
	public Object getNickname() {
		return nickname;
	}
	public void setNickname(Object nickname) {
		this.nickname = nickname;
	}
	public Integer getFavCount() {
		return favCount;
	}
	public void setFavCount(Integer favCount) {
		this.favCount = favCount;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public Object getAvatarImageUrl() {
		return avatarImageUrl;
	}
	public void setAvatarImageUrl(Object avatarImageUrl) {
		this.avatarImageUrl = avatarImageUrl;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public Boolean getHasFav() {
		return hasFav;
	}
	public void setHasFav(Boolean hasFav) {
		this.hasFav = hasFav;
	}
	public Integer getUnreadNoticeCount() {
		return unreadNoticeCount;
	}
	public void setUnreadNoticeCount(Integer unreadNoticeCount) {
		this.unreadNoticeCount = unreadNoticeCount;
	}
	public String getResultSign() {
		return resultSign;
	}
	public void setResultSign(String resultSign) {
		this.resultSign = resultSign;
	}
	
	@Override
    public String toString() {
	    return ToStringBuilder.reflectionToString(this);
    }
	
	@Override
    public int hashCode() {
		// Hashes the same fifteen fields that equals compares, so equal objects always get equal
		// hash codes.
		return new HashCodeBuilder()
				.append(wenkuDocId)
				.append(isElite)
				.append(userId)
				.append(isVerified)
				.append(createTs)
				.append(discussionId)
				.append(discussionTitle)
				.append(nickname)
				.append(favCount)
				.append(title)
				.append(avatarImageUrl)
				.append(imageUrl)
				.append(hasFav)
				.append(unreadNoticeCount)
				.append(resultSign)
				.toHashCode();
    }
	
	@Override
    public boolean equals(Object obj) {
		if (obj == null) {
            return false;
        }
        // This is an identity shortcut. The instanceof test below also admits subclasses, and the
        // cast cannot fail once that test passes.
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Data)) {
            return false;
        }
        Data other = (Data)obj;
		// EqualsBuilder compares each pair with null-safe equals and skips the remaining pairs
		// once one differs. For example, an Integer 0 and a null field count as unequal.
		return new EqualsBuilder()
				.append(wenkuDocId, other.wenkuDocId)
				.append(isElite, other.isElite)
				.append(userId, other.userId)
				.append(isVerified, other.isVerified)
				.append(createTs, other.createTs)
				.append(discussionId, other.discussionId)
				.append(discussionTitle, other.discussionTitle)
				.append(nickname, other.nickname)
				.append(favCount, other.favCount)
				.append(title, other.title)
				.append(avatarImageUrl, other.avatarImageUrl)
				.append(imageUrl, other.imageUrl)
				.append(hasFav, other.hasFav)
				.append(unreadNoticeCount, other.unreadNoticeCount)
				.append(resultSign, other.resultSign)
				.isEquals();
    }

}
