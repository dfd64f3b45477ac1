/*
 * Serializable request holder carrying a category GUID and a name, each a plain String read and
 * written through its getter and setter.
 */
package com.evrinor.web.model.RequestParameter.priceproduct;

import java.io.Serializable;

public class AddLinkCategroryParams implements Serializable {

	private String cateGuid;

	private String name;

	public String getCateGuid() {
		return cateGuid;
	}

	public void setCateGuid(String cateGuid) {
		this.cateGuid = cateGuid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
