/*
 * Holds one bank entry, with code, full name and short name, as a BaseSearch item whose search
 * text falls back to the full name.
 */
package com.evrinor.web.model.ResponseModel;

import com.tellenor.search.BaseSearch;

import java.io.Serializable;

public class BankInfo extends BaseSearch<BankInfo> implements Serializable,Cloneable {
    private String bankcode;
    private String name;
    private String shortName;
    private String searchString;

    public String getSearchString() {
	// A null or empty searchString returns name instead, so a bank stays searchable by its full
	// name without setting searchString.
	return searchString == null || searchString.equals("") ? name : searchString;
    }

    public void setSearchString(String searchString) {
	this.searchString = searchString;
    }

    public String getBankcode() {
	return bankcode;
    }

    public void setBankcode(String bankcode) {
	this.bankcode = bankcode;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getName() {
	return name;
    }

    public void setName(String name) {
	this.name = name;
    }
    @Override
    public String getTelleNorString() {
	// Returns the same value as getSearchString, fallback included.
	return getSearchString();
    }
    public Object clone() throws CloneNotSupportedException {
        return (BankInfo)super.clone();
    }
}
