/*
 * Holds, for each of five document kinds (food circulation license, business license, organization
 * code certificate, ID card and bank card), a Copy string, a Msg string and an int Status.
 * AuditMsg, AuditStatus, ShopId and MId sit beside these, and the bank card also has number, name,
 * city and branch strings. The accessors are plain and don't link the per-document statuses to
 * AuditStatus, so a caller has to read each status on its own.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

public class WeixinMch implements Serializable {

    /**
     * ShopId is an int here, while User and UserCardInfo keep ShopId as a String. An int can't
     * hold a missing value, so an unset ShopId reads as 0.
     */
    private int ShopId;
    /**
     * Each Status int defaults to 0 and the setters accept any int, so 0 stands both for an unset
     * status and for whatever 0 means in the data.
     */
    private int FoodCirculationLicenseStatus;
    private String FoodCirculationLicenseMsg;
    private String BusinessLicenseCopy;
    private String FoodCirculationLicenseCopy;
    private String BusinessLicenseMsg;
    private int BusinessLicenseStatus;
    private String OrgCodeCertificateCopy;
    private int OrgCodeCertificateStatus;
    private String OrgCodeCertificateMsg;
    /**
     * The ID card alone has a second copy field, IDCardReverseCopy, which is read and written
     * separately from IDCardCopy.
     */
    private String IDCardCopy;
    private String IDCardReverseCopy;
    private String IDCardMsg;
    private int IDCardStatus;
    private String BankCardCopy;
    /**
     * BankCardNo is a String, so leading zeros and numbers longer than any long survive exactly as
     * given; nothing here checks its format.
     */
    private String BankCardNo;
    private String BankCardName;
    private String BankCardCity;
    private String BankCardBranch;
    private String BankCardMsg;
    private int BankCardStatus;
    /**
     * AuditStatus and AuditMsg are set independently of the five per-document statuses, and no
     * method derives one from the others.
     */
    private String AuditMsg;
    private int AuditStatus;
    private int MId;

    public int getMId() {
        return MId;
    }

    /**
     * The parameter mid differs from the field MId in case, so the plain assignment reaches the
     * field without this. The IDCard setters below share the field name exactly and so need this.
     */
    public void setMId(int mid) {
        MId = mid;
    }

    public int getShopId() {
        return ShopId;
    }

    public void setShopId(int shopId) {
        ShopId = shopId;
    }


    public int getFoodCirculationLicenseStatus() {
        return FoodCirculationLicenseStatus;
    }

    public void setFoodCirculationLicenseStatus(int foodCirculationLicenseStatus) {
        FoodCirculationLicenseStatus = foodCirculationLicenseStatus;
    }

    public String getFoodCirculationLicenseMsg() {
        return FoodCirculationLicenseMsg;
    }

    public void setFoodCirculationLicenseMsg(String foodCirculationLicenseMsg) {
        FoodCirculationLicenseMsg = foodCirculationLicenseMsg;
    }

    public String getBusinessLicenseCopy() {
        return BusinessLicenseCopy;
    }

    public void setBusinessLicenseCopy(String businessLicenseCopy) {
        BusinessLicenseCopy = businessLicenseCopy;
    }

    public String getFoodCirculationLicenseCopy() {
        return FoodCirculationLicenseCopy;
    }

    public void setFoodCirculationLicenseCopy(String foodCirculationLicenseCopy) {
        FoodCirculationLicenseCopy = foodCirculationLicenseCopy;
    }

    public String getBusinessLicenseMsg() {
        return BusinessLicenseMsg;
    }

    public void setBusinessLicenseMsg(String businessLicenseMsg) {
        BusinessLicenseMsg = businessLicenseMsg;
    }

    public int getBusinessLicenseStatus() {
        return BusinessLicenseStatus;
    }

    public void setBusinessLicenseStatus(int businessLicenseStatus) {
        BusinessLicenseStatus = businessLicenseStatus;
    }

    public String getOrgCodeCertificateCopy() {
        return OrgCodeCertificateCopy;
    }

    public void setOrgCodeCertificateCopy(String orgCodeCertificateCopy) {
        OrgCodeCertificateCopy = orgCodeCertificateCopy;
    }

    public int getOrgCodeCertificateStatus() {
        return OrgCodeCertificateStatus;
    }

    public void setOrgCodeCertificateStatus(int orgCodeCertificateStatus) {
        OrgCodeCertificateStatus = orgCodeCertificateStatus;
    }

    public String getOrgCodeCertificateMsg() {
        return OrgCodeCertificateMsg;
    }

    public void setOrgCodeCertificateMsg(String orgCodeCertificateMsg) {
        OrgCodeCertificateMsg = orgCodeCertificateMsg;
    }

    public String getIDCardCopy() {
        return IDCardCopy;
    }

    public void setIDCardCopy(String IDCardCopy) {
        this.IDCardCopy = IDCardCopy;
    }

    public String getIDCardReverseCopy() {
        return IDCardReverseCopy;
    }

    public void setIDCardReverseCopy(String IDCardReverseCopy) {
        this.IDCardReverseCopy = IDCardReverseCopy;
    }

    public String getIDCardMsg() {
        return IDCardMsg;
    }

    public void setIDCardMsg(String IDCardMsg) {
        this.IDCardMsg = IDCardMsg;
    }

    public int getIDCardStatus() {
        return IDCardStatus;
    }

    public void setIDCardStatus(int IDCardStatus) {
        this.IDCardStatus = IDCardStatus;
    }

    public String getBankCardCopy() {
        return BankCardCopy;
    }

    public void setBankCardCopy(String bankCardCopy) {
        BankCardCopy = bankCardCopy;
    }

    public String getBankCardNo() {
        return BankCardNo;
    }

    public void setBankCardNo(String bankCardNo) {
        BankCardNo = bankCardNo;
    }

    public String getBankCardName() {
        return BankCardName;
    }

    public void setBankCardName(String bankCardName) {
        BankCardName = bankCardName;
    }

    public String getBankCardCity() {
        return BankCardCity;
    }

    public void setBankCardCity(String bankCardCity) {
        BankCardCity = bankCardCity;
    }

    public String getBankCardBranch() {
        return BankCardBranch;
    }

    public void setBankCardBranch(String bankCardBranch) {
        BankCardBranch = bankCardBranch;
    }

    public String getBankCardMsg() {
        return BankCardMsg;
    }

    public void setBankCardMsg(String bankCardMsg) {
        BankCardMsg = bankCardMsg;
    }

    public int getBankCardStatus() {
        return BankCardStatus;
    }

    public void setBankCardStatus(int bankCardStatus) {
        BankCardStatus = bankCardStatus;
    }

    public String getAuditMsg() {
        return AuditMsg;
    }

    public void setAuditMsg(String auditMsg) {
        AuditMsg = auditMsg;
    }

    public int getAuditStatus() {
        return AuditStatus;
    }

    public void setAuditStatus(int auditStatus) {
        AuditStatus = auditStatus;
    }
}
