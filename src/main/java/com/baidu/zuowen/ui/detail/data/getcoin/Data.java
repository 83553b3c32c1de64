/*
 * Holds a gold balance and a view_solution_cost figure parsed from JSON. hashCode and equals
 * combine both values.
 */
package com.baidu.zuowen.ui.detail.data.getcoin;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.json.JSONObject;

public class Data {

	private Integer gold;
	private Integer view_solution_cost;

	/**
	 * optInt yields 0 for a missing or non-numeric key, so both fields are non-null after parsing;
	 * before parsing they are null.
	 */
	public void parseJson(JSONObject obj) throws Exception {
		gold = obj.optInt("gold");
		view_solution_cost = obj.optInt("view_solution_cost");
	}

	public Integer getGold() {
		return gold;
	}

	public void setGold(Integer gold) {
		this.gold = gold;
	}

	public Integer getView_solution_cost() {
		return view_solution_cost;
	}

	public void setView_solution_cost(Integer view_solution_cost) {
		this.view_solution_cost = view_solution_cost;
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}

	@Override
	public int hashCode() {
		// Both fields take part here and in equals; EqualsBuilder also accepts null Integers.
		return new HashCodeBuilder().append(gold).append(view_solution_cost)
				.toHashCode();
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof Data)) {
			return false;
		}
		Data rhs = (Data) o;
		return new EqualsBuilder().append(gold, rhs.gold)
				.append(view_solution_cost, rhs.view_solution_cost).isEquals();
	}
}
