/*
 * Holds the fields of a settlement account: id, holder name, type, number, bank name, code and
 * branch, and a QR code string. Every field is a String that starts as null and is set by the
 * caller. Nothing here checks format, emptiness or consistency between fields.
 */
package com.evrinor.web.model.RequestParameter.cashaccount;

/**
 * 新增/修改结算账户参数
 */
public class ModifyParams {

    private String accountId;
    private String accountName;
    /**
     * accountType is a String rather than an int code, so whatever value the caller sets is kept
     * as it is.
     */
    private String accountType;
    private String accountNo;
    private String bankName;
    private String bankCode;
    private String bankBranch;
    /**
     * qrCode is stored as given; this class neither reads nor checks its contents.
     */
    private String qrCode;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getBankBranch() {
        return bankBranch;
    }

    public void setBankBranch(String bankBranch) {
        this.bankBranch = bankBranch;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }
}
