/*
 * Serializable bean bundling a company name, ID number, bank account name, a nested BankCardInfo
 * and an int Skip value for one POS bank account; it has only getters and setters.
 */
package com.evrinor.web.model;

import com.evrinor.web.model.ResponseModel.BankCardInfo;

import java.io.Serializable;

public class PosBankAccount implements Serializable {
    private String CompanyName;
    private int Skip;
    private String IDNumber;
    private String BankAccountName;
    /**
     * Serializing this object also writes BankCard, so BankCardInfo has to be serializable for
     * that to succeed.
     */
    private BankCardInfo BankCard;

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    public int getSkip() {
        return Skip;
    }

    public void setSkip(int skip) {
        Skip = skip;
    }

    public String getIDNumber() {
        return IDNumber;
    }

    public void setIDNumber(String IDNumber) {
        this.IDNumber = IDNumber;
    }

    public String getBankAccountName() {
        return BankAccountName;
    }

    public void setBankAccountName(String bankAccountName) {
        BankAccountName = bankAccountName;
    }

    public BankCardInfo getBankCard() {
        return BankCard;
    }

    public void setBankCard(BankCardInfo bankCard) {
        BankCard = bankCard;
    }
}
