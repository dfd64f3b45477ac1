/*
 * Serializable single contact entry made of an int type code, a display text for that type and the
 * contact string itself. The type code is 0 until it is set.
 */
package com.evrinor.web.model.ResponseModel.priceproduct.contact;

import java.io.Serializable;

public class ContactItemInfo implements Serializable {

	private int Type;
	private String TypeText;
	private String Contact;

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

	public String getContact() {
		return Contact;
	}

	public void setContact(String contact) {
		Contact = contact;
	}
}
