/*
 * Serializable result that pairs an int NewLogCount with a list of GroupInfo rows; the list is
 * stored by reference and is null until set.
 */
package com.evrinor.web.model.ResponseModel.pricecustomer;

import java.io.Serializable;
import java.util.ArrayList;

public class CustomerCountInfo implements Serializable {
	private int NewLogCount;
	private ArrayList<GroupInfo> Groups;

	public int getNewLogCount() {
		return NewLogCount;
	}

	public void setNewLogCount(int value) {
		this.NewLogCount = value;
	}

	public ArrayList<GroupInfo> getGroups() {
		return Groups;
	}

	public void setGroups(ArrayList<GroupInfo> groups) {
		Groups = groups;
	}
}
