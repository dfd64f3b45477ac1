/*
 * Serializable wrapper around a list of name/value license entries. The getter returns the stored
 * list itself, so edits through it change this object.
 */
package com.evrinor.web.model.ResponseModel.credentials;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 营业执照信息
 */
public class BusinessLicenseInfo implements Serializable {
    private ArrayList<BusinessLicenseItemInfo> BusinessLicense; //证照

    public ArrayList<BusinessLicenseItemInfo> getBusinessLicense() {
        return BusinessLicense;
    }

    public void setBusinessLicense(ArrayList<BusinessLicenseItemInfo> businessLicense) {
        BusinessLicense = businessLicense;
    }
}
