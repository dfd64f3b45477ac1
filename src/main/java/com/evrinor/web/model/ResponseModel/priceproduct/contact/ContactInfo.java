/*
 * Serializable named group of ContactItemInfo entries; ContactWithTypeInfo holds lists of these
 * groups, forming a tree of name, then groups, then single contact items.
 */
package com.evrinor.web.model.ResponseModel.priceproduct.contact;

import java.io.Serializable;
import java.util.ArrayList;

public class ContactInfo implements Serializable {
	private String Name;
	private ArrayList<ContactItemInfo> Infos;

	public String getName() {
		return Name;
	}

	public void setName(String Name) {
		this.Name = Name;
	}

	public ArrayList<ContactItemInfo> getInfos() {
		return Infos;
	}

	public void setInfos(ArrayList<ContactItemInfo> infos) {
		Infos = infos;
	}
}
