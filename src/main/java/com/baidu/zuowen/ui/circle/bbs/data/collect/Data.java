/*
 * Wraps the single result_sign value of a JSON reply. parseJson stores it, and equals, hashCode
 * and toString all derive from that one field, so two instances holding the same string are
 * interchangeable in hash collections.
 */
package com.baidu.zuowen.ui.circle.bbs.data.collect;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.json.JSONObject;

public class Data {
	private String resultSign;
	public void parseJson(JSONObject json) throws Exception {
		// optString returns an empty string when the key is absent, so the field is non-null after
		// parsing.
		resultSign = json.optString("result_sign");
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
		return new HashCodeBuilder().append(resultSign).toHashCode();
    }
	
	@Override
    public boolean equals(Object obj) {
    		if (obj == null) {
	            return false;
	        }
	        if (obj == this) {
	            return true;
	        }
	        if (!(obj instanceof Data)) {
	            return false;
	        }
	        Data other = (Data)obj;
		return new EqualsBuilder().append(resultSign, other.resultSign).isEquals();
    }

}
