/*
 * Mutable holder for a settlement bank card. It holds the account holder and card number, the bank
 * with its code, branch and branch number, province and city, and an id number. Three int codes
 * give the account type, company nature and from. Every field starts as null or 0 and is filled
 * through setters.
 */
package com.evrinor.web.model.RequestParameter;

/**
 * Settlement card details posted to /Allinpay/AddOrUpdateInfo.
 */
public class PosAndActiviesCardParams {

    /**
     * The meanings of bankAccountType, companyNature and from are not defined in this class. Left
     * unset, each stays 0, which cannot be told apart from an explicit 0.
     */
    private int bankAccountType;
    private String bankAccountName;
    /**
     * The card number is a String, so leading zeros and long digit runs are kept. No length or
     * checksum check happens here.
     */
    private String bankCardNumber;
    private String province;
    private String city;
    private String bankCode;
    private String bankName;
    private String bankBranch;
    /**
     * Bank code, name, branch and branch number are independent fields. Nothing checks that they
     * agree with each other or with province and city.
     */
    private String bankBranchNo;
    /**
     * idNumber is held as given, with no format check.
     */
    private String idNumber;
    private int companyNature;
    private int from;

    public int getBankAccountType() {
        return bankAccountType;
    }

    public void setBankAccountType(int bankAccountType) {
        this.bankAccountType = bankAccountType;
    }

    public String getBankAccountName() {
        return bankAccountName;
    }

    public void setBankAccountName(String bankAccountName) {
        this.bankAccountName = bankAccountName;
    }

    public String getBankCardNumber() {
        return bankCardNumber;
    }

    public void setBankCardNumber(String bankCardNumber) {
        this.bankCardNumber = bankCardNumber;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankBranch() {
        return bankBranch;
    }

    public void setBankBranch(String bankBranch) {
        this.bankBranch = bankBranch;
    }

    public String getBankBranchNo() {
        return bankBranchNo;
    }

    public void setBankBranchNo(String bankBranchNo) {
        this.bankBranchNo = bankBranchNo;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public int getCompanyNature() {
        return companyNature;
    }

    public void setCompanyNature(int companyNature) {
        this.companyNature = companyNature;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

}
