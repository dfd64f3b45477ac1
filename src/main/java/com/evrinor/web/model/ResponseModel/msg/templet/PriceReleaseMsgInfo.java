/*
 * Serializable holder of a name and a time, both plain strings; the time is neither parsed nor
 * checked.
 */
package com.evrinor.web.model.ResponseModel.msg.templet;

import java.io.Serializable;

public class PriceReleaseMsgInfo implements Serializable {
	private String Time;
	private String Name;

	public String getName() {
		return this.Name;
	}

	public void setName(String name) {
		this.Name = name;
	}

	public String getTime() {
		return this.Time;
	}

	public void setTime(String time) {
		this.Time = time;
	}
}
