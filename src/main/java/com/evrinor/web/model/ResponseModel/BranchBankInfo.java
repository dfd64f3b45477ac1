/*
 * Holds one bank branch record (id, name, short name, city code, bank code, branch code) as a
 * BaseSearch item, with a plain getter and setter for each field.
 */
package com.evrinor.web.model.ResponseModel;

import com.tellenor.search.BaseSearch;

import java.io.Serializable;

public class BranchBankInfo extends BaseSearch<BranchBankInfo> implements Serializable {

    /**
     * Id : 1
     * Name : a
     * ShortName : c
     * CityCode : b
     * BankCode : z
     * BranchCode : x
     */

    private String Id;
    /**
     * Every field is a String, Id included, so codes keep any leading zeros exactly as given.
     */
    private String Name;
    private String ShortName;
    private String CityCode;
    private String BankCode;
    private String BranchCode;

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getShortName() {
        return ShortName;
    }

    public void setShortName(String ShortName) {
        this.ShortName = ShortName;
    }

    public String getCityCode() {
        return CityCode;
    }

    public void setCityCode(String CityCode) {
        this.CityCode = CityCode;
    }

    public String getBankCode() {
        return BankCode;
    }

    public void setBankCode(String BankCode) {
        this.BankCode = BankCode;
    }

    public String getBranchCode() {
        return BranchCode;
    }

    public void setBranchCode(String BranchCode) {
        this.BranchCode = BranchCode;
    }

    @Override
    public String getTelleNorString() {
        // Uses only the short name as search text, with no fallback to Name, so a branch with no
        // ShortName set returns null here.
        return ShortName;
    }
}
