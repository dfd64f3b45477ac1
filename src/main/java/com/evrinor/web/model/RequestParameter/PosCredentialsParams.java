/*
 * Carries six URL strings through plain getters and setters with no checks. Every field starts as
 * null, and each setter stores whatever it is given, including null or an empty value.
 */
package com.evrinor.web.model.RequestParameter;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape. Adding, removing or
 * renaming a field changes it, and earlier serialized copies then cannot be read back.
 */
public class PosCredentialsParams implements Serializable {

    private String businessLicenseCopyUrl;
    private String corporateIDCardCopyUrl;
    private String idCardCopyUrl;
    private String bankAccountOpenLicenceUrl;
    private String bankAccountAuthUrl;
    private String cashierUrl;

    public String getBusinessLicenseCopyUrl() {
        return businessLicenseCopyUrl;
    }

    public void setBusinessLicenseCopyUrl(String businessLicenseCopyUrl) {
        this.businessLicenseCopyUrl = businessLicenseCopyUrl;
    }

    public String getCorporateIDCardCopyUrl() {
        return corporateIDCardCopyUrl;
    }

    public void setCorporateIDCardCopyUrl(String corporateIDCardCopyUrl) {
        this.corporateIDCardCopyUrl = corporateIDCardCopyUrl;
    }

    public String getIdCardCopyUrl() {
        return idCardCopyUrl;
    }

    public void setIdCardCopyUrl(String idCardCopyUrl) {
        this.idCardCopyUrl = idCardCopyUrl;
    }

    public String getBankAccountOpenLicenceUrl() {
        return bankAccountOpenLicenceUrl;
    }

    public void setBankAccountOpenLicenceUrl(String bankAccountOpenLicenceUrl) {
        this.bankAccountOpenLicenceUrl = bankAccountOpenLicenceUrl;
    }

    public String getBankAccountAuthUrl() {
        return bankAccountAuthUrl;
    }

    public void setBankAccountAuthUrl(String bankAccountAuthUrl) {
        this.bankAccountAuthUrl = bankAccountAuthUrl;
    }

    public String getCashierUrl() {

        return cashierUrl;
    }

    public void setCashierUrl(String cashierUrl) {
        this.cashierUrl = cashierUrl;
    }
}
