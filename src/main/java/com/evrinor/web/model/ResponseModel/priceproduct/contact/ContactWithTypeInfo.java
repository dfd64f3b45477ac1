/*
 * Serializable top level of the contact tree: a name plus a list of ContactInfo groups, each of
 * which holds ContactItemInfo entries in turn.
 */
package com.evrinor.web.model.ResponseModel.priceproduct.contact;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 联系方式
 */

public class ContactWithTypeInfo implements Serializable {

	private String Name;
	private ArrayList<ContactInfo> Contacts;

	public String getName() {
		return Name;
	}

	public void setName(String Name) {
		this.Name = Name;
	}

	public ArrayList<ContactInfo> getContacts() {
		return Contacts;
	}

	public void setContacts(ArrayList<ContactInfo> contacts) {
		Contacts = contacts;
	}
}
