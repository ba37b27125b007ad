/*
 * Holds one credit-log entry as five string fields, each with a plain getter and setter. Every
 * field starts null and nothing is parsed or checked, so the balance, the amount and the modified
 * time stay in whatever text form a caller sets.
 */
package com.meldalin.data;

public class MyCreditLogsDataObject {

	/**
	 * Kept as a String rather than a number, so any arithmetic on it needs parsing by the caller.
	 */
	private String credit_balance;
	private String added_deducted;
	private String modified_on;
	private String action_type;
	private String comment;

	public String getCredit_balance() {
		return credit_balance;
	}

	public void setCredit_balance(String credit_balance) {
		this.credit_balance = credit_balance;
	}

	public String getAdded_deducted() {
		return added_deducted;
	}

	public void setAdded_deducted(String added_deducted) {
		this.added_deducted = added_deducted;
	}

	public String getModified_on() {
		return modified_on;
	}

	public void setModified_on(String modified_on) {
		this.modified_on = modified_on;
	}

	public String getAction_type() {
		return action_type;
	}

	public void setAction_type(String action_type) {
		this.action_type = action_type;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

}
