/*
 * Serializable search result tying one file id to a list of SheetInfo entries; the getter returns
 * the stored list itself, so changes made through it affect this object.
 */
package com.evrinor.web.model.ResponseModel.onlinefile;

import java.io.Serializable;
import java.util.ArrayList;

public class FileSearchResultInfo implements Serializable {
	private String fileId;
	private ArrayList<SheetInfo> sheets;

	public String getFileId() {
		return this.fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public ArrayList<SheetInfo> getSheets() {
		return this.sheets;
	}

	public void setSheets(ArrayList<SheetInfo> sheets) {
		this.sheets = sheets;
	}
}
