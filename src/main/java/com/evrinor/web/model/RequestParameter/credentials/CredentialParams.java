/*
 * Holds a shop's id and name, two withdrawal card strings, an int isLegalPerson value and a set of
 * string fields named for licences, ID card sides, authorization and shop photos. All members are
 * plain getters and setters except getIsLegalPerson, which maps negative stored values to 1 before
 * returning them.
 */
package com.evrinor.web.model.RequestParameter.credentials;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, the stream identity is computed from the class shape.
 * Changing any of the eighteen fields stops earlier serialized instances from being read.
 */
public class CredentialParams implements Serializable {

    /**
     * Ints default to 0 when never set, so a missing shopId cannot be told apart from an explicit
     * 0.
     */
    private int shopId;
    private String shopName;
    private String withdrawCard;
    private String withdrawCardNumber;
    /**
     * The setter stores the value raw and only the getter adjusts it, so Java serialization and
     * any reader of the field itself see the unadjusted value.
     */
    private int isLegalPerson;
    private String companyLicense;
    private String companyOrg;
    private String companyTax;
    private String tradeLicense;
    private String idCardFront;
    private String idCardBack;
    private String personIdCard;
    private String legalPersonIdCardFront;
    private String legalPersonIdCardBack;
    private String authorization;
    private String shopFace;
    private String shopRoom;
    private String cashier;

    public String getCashier() {
        return cashier;
    }

    public void setCashier(String cashier) {
        this.cashier = cashier;
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getWithdrawCard() {
        return withdrawCard;
    }

    public void setWithdrawCard(String withdrawCard) {
        this.withdrawCard = withdrawCard;
    }

    public String getWithdrawCardNumber() {
        return withdrawCardNumber;
    }

    public void setWithdrawCardNumber(String withdrawCardNumber) {
        this.withdrawCardNumber = withdrawCardNumber;
    }

    /**
     * Negative stored values read back as 1 and all others unchanged: -1 gives 1, 0 gives 0, 2
     * gives 2. A never-set field reads 0, not 1. Code that reads the field directly and code that
     * calls this getter can disagree for negatives.
     */
    public int getIsLegalPerson() {

        return isLegalPerson < 0 ? 1 : isLegalPerson;
    }

    /**
     * No range check: passing -5 keeps -5 in the field, which getIsLegalPerson then reports as 1.
     */
    public void setIsLegalPerson(int isLegalPerson) {
        this.isLegalPerson = isLegalPerson;
    }

    public String getCompanyLicense() {
        return companyLicense;
    }

    public void setCompanyLicense(String companyLicense) {
        this.companyLicense = companyLicense;
    }

    public String getCompanyOrg() {
        return companyOrg;
    }

    public void setCompanyOrg(String companyOrg) {
        this.companyOrg = companyOrg;
    }

    public String getCompanyTax() {
        return companyTax;
    }

    public void setCompanyTax(String companyTax) {
        this.companyTax = companyTax;
    }

    public String getTradeLicense() {
        return tradeLicense;
    }

    public void setTradeLicense(String tradeLicense) {
        this.tradeLicense = tradeLicense;
    }

    public String getIdCardFront() {
        return idCardFront;
    }

    public void setIdCardFront(String idCardFront) {
        this.idCardFront = idCardFront;
    }

    public String getIdCardBack() {
        return idCardBack;
    }

    public void setIdCardBack(String idCardBack) {
        this.idCardBack = idCardBack;
    }

    public String getPersonIdCard() {
        return personIdCard;
    }

    public void setPersonIdCard(String personIdCard) {
        this.personIdCard = personIdCard;
    }

    public String getLegalPersonIdCardFront() {
        return legalPersonIdCardFront;
    }

    public void setLegalPersonIdCardFront(String legalPersonIdCardFront) {
        this.legalPersonIdCardFront = legalPersonIdCardFront;
    }

    public String getLegalPersonIdCardBack() {
        return legalPersonIdCardBack;
    }

    public void setLegalPersonIdCardBack(String legalPersonIdCardBack) {
        this.legalPersonIdCardBack = legalPersonIdCardBack;
    }

    public String getAuthorization() {
        return authorization;
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    public String getShopFace() {
        return shopFace;
    }

    public void setShopFace(String shopFace) {
        this.shopFace = shopFace;
    }

    public String getShopRoom() {
        return shopRoom;
    }

    public void setShopRoom(String shopRoom) {
        this.shopRoom = shopRoom;
    }
}
