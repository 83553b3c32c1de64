/*
 * Holds the two numeric ids found under a list entry's "doc_list_params" object, filled by Gson
 * through the annotated keys or by parseJson.
 */
package com.baidu.zuowen.ui.circle.circlelist.data.getlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.json.JSONObject;

public class DocListParams implements Serializable
{

	private static final long serialVersionUID = 7174051131334811202L;

	/**
	 * Both ids stay null unless parseJson or a setter runs.
	 */
	@Expose
	@SerializedName("stage_id")
	private Integer stageId;
	@Expose
	@SerializedName("grade_id")
	private Integer gradeId;

	/**
	 * jsonObject must not be null; List.parseJson skips the call when "doc_list_params" is
	 * missing. Missing or non-numeric ids become 0.
	 */
	public void parseJson(JSONObject jsonObject) throws Exception
	{
		gradeId = jsonObject.optInt("grade_id");
		stageId = jsonObject.optInt("stage_id");
	}

	/**
	 * 
	 * @return The stageId
	 */
	public Integer getStageId()
	{
		return stageId;
	}

	/**
	 * 
	 * @param stageId
	 *            The stage_id
	 */
	public void setStageId(Integer stageId)
	{
		this.stageId = stageId;
	}

	/**
	 * 
	 * @return The gradeId
	 */
	public Integer getGradeId()
	{
		return gradeId;
	}

	/**
	 * 
	 * @param gradeId
	 *            The grade_id
	 */
	public void setGradeId(Integer gradeId)
	{
		this.gradeId = gradeId;
	}

	@Override
	public String toString()
	{
		return ToStringBuilder.reflectionToString(this);
	}

	@Override
	public int hashCode()
	{
		// Uses only the two ids, and List.hashCode folds this value into its own.
		return new HashCodeBuilder().append(stageId).append(gradeId).toHashCode();
	}

	@Override
	public boolean equals(Object other)
	{
		if (other == this)
		{
			return true;
		}
		if ((other instanceof DocListParams) == false)
		{
			return false;
		}
		DocListParams rhs = ((DocListParams) other);
		// Two instances that never had parseJson called both hold null ids and compare equal,
		// while a parsed instance whose keys were missing holds 0 and differs from them.
		return new EqualsBuilder().append(stageId, rhs.stageId).append(gradeId, rhs.gradeId).isEquals();
	}

}
