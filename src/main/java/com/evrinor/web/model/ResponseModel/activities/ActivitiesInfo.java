/*
 * Carries one activity entry as a plain serializable bean with nine private fields, each read and
 * written only through its matching getter and setter, with no validation or derived values.
 * CredentialsStatus, IsCorporate, Status, CompanyNature and Type are kept as raw ints whose
 * meaning is decided outside this class. Name, Desc and Icon are stored as given.
 */
package com.evrinor.web.model.ResponseModel.activities;

import java.io.Serializable;

public class ActivitiesInfo implements Serializable {

    /**
     * An unset int field reads as 0, so a status that was never filled in cannot be told apart
     * from an explicit 0.
     */
    private int CredentialsStatus;

    private int IsCorporate;

    private String GUID;

    private String Name;

    private String Desc;

    private String Icon;

    private int Status;

    private int CompanyNature;

    private int Type;

    public int getCredentialsStatus() {
        return CredentialsStatus;
    }

    public void setCredentialsStatus(int credentialsStatus) {
        CredentialsStatus = credentialsStatus;
    }

    public int getIsCorporate() {
        return IsCorporate;
    }

    public void setIsCorporate(int isCorporate) {
        IsCorporate = isCorporate;
    }

    public String getGUID() {
        return GUID;
    }

    /**
     * The getter and setter keep the all-capital spelling, so JavaBean introspection reports this
     * property as GUID rather than gUID.
     */
    public void setGUID(String GUID) {
        this.GUID = GUID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public int getCompanyNature() {
        return CompanyNature;
    }

    public void setCompanyNature(int companyNature) {
        CompanyNature = companyNature;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }
}
