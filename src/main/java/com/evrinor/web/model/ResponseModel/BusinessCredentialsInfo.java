/*
 * Holds one business credential submission as a serializable bean: four image URL strings, a
 * corporate marker and an int status, each with a plain getter and setter.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

public class BusinessCredentialsInfo implements Serializable {

    /**
     * BusinessLicenseUrl :
     * IdCardFrontUrl :
     * IdCardBackUrl :
     * PersonAuthUrl :
     * IsCorporate : true
     * Status : 0
     */

    private String BusinessLicenseUrl;
    private String IdCardFrontUrl;
    private String IdCardBackUrl;
    private String PersonAuthUrl;
    /**
     * Kept as a String even though the sample value above is true, so callers compare its text
     * rather than test a boolean; it stays null until set.
     */
    private String IsCorporate;
    /**
     * Defaults to 0, the same as the sample above, until setStatus is called.
     */
    private int Status;

    public String getBusinessLicenseUrl() {
        return BusinessLicenseUrl;
    }

    public void setBusinessLicenseUrl(String businessLicenseUrl) {
        BusinessLicenseUrl = businessLicenseUrl;
    }

    public String getIdCardFrontUrl() {
        return IdCardFrontUrl;
    }

    public void setIdCardFrontUrl(String idCardFrontUrl) {
        IdCardFrontUrl = idCardFrontUrl;
    }

    public String getIdCardBackUrl() {
        return IdCardBackUrl;
    }

    public void setIdCardBackUrl(String idCardBackUrl) {
        IdCardBackUrl = idCardBackUrl;
    }

    public String getPersonAuthUrl() {
        return PersonAuthUrl;
    }

    public void setPersonAuthUrl(String personAuthUrl) {
        PersonAuthUrl = personAuthUrl;
    }

    public String getIsCorporate() {
        return IsCorporate;
    }

    public void setIsCorporate(String isCorporate) {
        IsCorporate = isCorporate;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }
}
