/*
 * Holds one user's profile as read from a JSON object. parseJson copies twelve keys into the
 * fields, and the getters and setters then expose them. equals, hashCode and toString all cover
 * that same field set through commons-lang builders. The numeric fields are boxed Integer, but
 * after parseJson none of them is null, because optInt always yields a number.
 */
package com.baidu.zuowen.ui.user.data.userinfo.getinfo;

import java.io.Serializable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.json.JSONObject;

/**
 * 用户信息实体
 */
public class Data implements Serializable{

	/**
	 * Fixed so that serialized instances stay readable while the field layout is unchanged.
	 */
	private static final long serialVersionUID = -4479484741417138237L;

    private Integer userId;//用户ID
    private String nickname;//昵称
    private String avatarImageUrl;//用户头像地址
    private String locationLabel;//地区描述
    private String gradeLabel;//年级描述
    private String email;//邮箱
    private String mobile;//手机
    private Integer provId;//省份ID
    private Integer cityId;//城市ID
    private Integer gradeId;//年级ID
    private Integer stageId;//学段ID
    private Integer gold;//金币
	
	
	
	/** 
	 * 解析用户信息
	 * @param object 用户信息json
	 * @throws Exception 
	 */ 
	public void parseJson(JSONObject object) throws Exception {
	     
		// optInt gives 0 when the key is absent or its value is not numeric, so a missing user_id
		// cannot be told apart from an id of 0.
		this.userId=object.optInt("user_id");
		// optString falls back to an empty string rather than null for an absent key, so the
		// string fields hold a string after parsing.
		this.nickname=object.optString("nickname");
		this.avatarImageUrl=object.optString("avatar_image_url");
		this.locationLabel=object.optString("location_label");		
		this.gradeLabel=object.optString("grade_label");		
		this.email=object.optString("email");
		this.mobile=object.optString("mobile");
		// The four id fields follow the same rule as user_id: a missing province, city, grade or
		// stage id is stored as 0.
		this.provId=object.optInt("prov_id");
		this.cityId=object.optInt("city_id");
		this.gradeId=object.optInt("grade_id");
		this.stageId=object.optInt("stage_id");
		// A missing gold key also reads as 0, the same as a real zero balance.
		this.gold=object.optInt("gold");
		
	}
	


	public Integer getGold() {
		return gold;
	}

	public void setGold(Integer gold) {
		this.gold = gold;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatarImageUrl() {
		return avatarImageUrl;
	}

	public void setAvatarImageUrl(String avatarImageUrl) {
		this.avatarImageUrl = avatarImageUrl;
	}

	public String getLocationLabel() {
		return locationLabel;
	}

	public void setLocationLabel(String locationLabel) {
		this.locationLabel = locationLabel;
	}

	public String getGradeLabel() {
		return gradeLabel;
	}

	public void setGradeLabel(String gradeLabel) {
		this.gradeLabel = gradeLabel;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public Integer getProvId() {
		return provId;
	}

	public void setProvId(Integer provId) {
		this.provId = provId;
	}

	public Integer getCityId() {
		return cityId;
	}

	public void setCityId(Integer cityId) {
		this.cityId = cityId;
	}

	public Integer getGradeId() {
		return gradeId;
	}

	public void setGradeId(Integer gradeId) {
		this.gradeId = gradeId;
	}

	public Integer getStageId() {
		return stageId;
	}

	public void setStageId(Integer stageId) {
		this.stageId = stageId;
	}
	
	
	
	@Override
	public String toString() {
		// Built by reflection over the instance fields, so a new field appears in the output
		// without editing this method.
		return ToStringBuilder.reflectionToString(this);
	}

	@Override
	public int hashCode() {
		// Appends the same twelve fields as equals, in the same order, so equal objects hash
		// alike; a field added to one method must be added to the other.
		return new HashCodeBuilder().append(userId).append(nickname)
				.append(avatarImageUrl).append(locationLabel)
				.append(gradeLabel).append(email)
				.append(mobile).append(provId)
				.append(cityId).append(gradeId)
				.append(stageId).append(gold)
				.toHashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		// instanceof also rejects null, so equals(null) returns false without an extra check.
		if (!(obj instanceof Data)) {
			return false;
		}
		Data rhs = (Data) obj;
		// EqualsBuilder compares each pair with null-safe equality, and any single differing field
		// makes the result false.
		return new EqualsBuilder().append(userId, rhs.userId)
				.append(nickname, rhs.nickname)
				.append(avatarImageUrl, rhs.avatarImageUrl)
				.append(locationLabel, rhs.locationLabel)
				.append(gradeLabel, rhs.gradeLabel)
				.append(email, rhs.email)
				.append(mobile, rhs.mobile)
				.append(provId, rhs.provId)
				.append(cityId, rhs.cityId)
				.append(gradeId,rhs.gradeId)
				.append(stageId, rhs.stageId)
				.append(gold, rhs.gold)
				.isEquals();
	}
}
