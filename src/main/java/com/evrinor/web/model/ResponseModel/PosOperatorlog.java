/*
 * Holds one operation log entry for a POS: a numeric type with its display text, a description,
 * the operator and a time.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

public class PosOperatorlog implements Serializable {
	/**
	 * Type and TypeText are set separately, so nothing keeps the text in step with the number.
	 */
	private int Type;
	private String TypeText;
	private String Description;
	private String Operator;
	private String ATime;

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

	public String getTypeText() {
		return TypeText;
	}

	public void setTypeText(String typeText) {
		TypeText = typeText;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public String getOperator() {
		return Operator;
	}

	public void setOperator(String operator) {
		Operator = operator;
	}

	public String getATime() {
		return ATime;
	}

	public void setATime(String aTime) {
		ATime = aTime;
	}
}
