/*
 * Serializable holder for one cash account record tied to a shop id. It carries the holder name, a
 * numeric type, an account number, bank details, a QR code string and a modification time. Every
 * accessor just stores or returns its field, with no checks or conversion.
 */
package com.evrinor.web.model.ResponseModel.cashaccount;

import java.io.Serializable;

//提现账户Model
public class CashAccountInfo implements Serializable{

    private String AccountId;
    private String ShopId;
    private String AccountName;
    /**
     * AccountType is an int that gets no meaning here; a value never set reads as 0.
     */
    private int AccountType;
    /**
     * AccountNo is a String, so leading zeros and long digit runs are kept exactly as received.
     */
    private String AccountNo;
    private String BankName;
    private String BankCode;
    private String BankBranch;
    /**
     * QrCode is held as opaque text; nothing here decodes or renders it.
     */
    private String QrCode;
    /**
     * Spelled ModifiedTime here but ModifyTime in CashAccountBankInfo, so code reading both must
     * use the two different accessor names.
     */
    private String ModifiedTime;

    public String getAccountId() {
        return AccountId;
    }

    public void setAccountId(String accountId) {
        AccountId = accountId;
    }

    public String getShopId() {
        return ShopId;
    }

    public void setShopId(String shopId) {
        ShopId = shopId;
    }

    public String getAccountName() {
        return AccountName;
    }

    public void setAccountName(String accountName) {
        AccountName = accountName;
    }

    public int getAccountType() {
        return AccountType;
    }

    public void setAccountType(int accountType) {
        AccountType = accountType;
    }

    public String getAccountNo() {
        return AccountNo;
    }

    public void setAccountNo(String accountNo) {
        AccountNo = accountNo;
    }

    public String getBankName() {
        return BankName;
    }

    public void setBankName(String bankName) {
        BankName = bankName;
    }

    public String getBankCode() {
        return BankCode;
    }

    public void setBankCode(String bankCode) {
        BankCode = bankCode;
    }

    public String getBankBranch() {
        return BankBranch;
    }

    public void setBankBranch(String bankBranch) {
        BankBranch = bankBranch;
    }

    public String getQrCode() {
        return QrCode;
    }

    public void setQrCode(String qrCode) {
        QrCode = qrCode;
    }

    public String getModifiedTime() {
        return ModifiedTime;
    }

    public void setModifiedTime(String modifiedTime) {
        ModifiedTime = modifiedTime;
    }
}
