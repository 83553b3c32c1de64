/*
 * Holds the result_sign value returned after a user-info update. parseJson fills it, and equality,
 * hashing and string output all rest on that one field.
 */
package com.baidu.zuowen.ui.user.data.userinfo.updateinfo;

import java.io.Serializable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.json.JSONObject;

/**
 * 更新用户信息实体
 */
public class Data implements Serializable {
	
	private static final long serialVersionUID = -1207919878807343296L;

	
	private String resultSign;//更新识别标识
	
	
    /**
     * @param object 结构：{"result_sign" : "xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx"}
     * @throws Exception 
     */ 
    public void parseJson(JSONObject object) throws Exception {
    	
    	// An absent key yields an empty string rather than null, so the field is never null after
    	// parsing.
    	resultSign=object.optString("result_sign");
    	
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
        // Only resultSign feeds the hash, matching the single field that equals compares.
        return new HashCodeBuilder().append(resultSign).toHashCode();
    }


    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Data)) {
            return false;
        }
        Data rhs = (Data) obj;
        // Two instances are equal exactly when their signs match, with two nulls counting as
        // equal.
        return new EqualsBuilder().append(resultSign, rhs.resultSign).isEquals();
    }

}
