/*
 * Serializable holder for one bank entry: an id, a bank code, a display name and a modification
 * time kept as text.
 */
package com.evrinor.web.model.ResponseModel.cashaccount;

import java.io.Serializable;

//提现账户银行Model
public class CashAccountBankInfo implements Serializable {

    /**
     * Fields start with a capital letter, so setters such as setId(int id) can assign Id = id
     * without this; a lower-case field name would make that a self-assignment.
     */
    private int Id;
    private String BankCode;
    private String BankName;
    private String ModifyTime;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getBankCode() {
        return BankCode;
    }

    public void setBankCode(String bankCode) {
        BankCode = bankCode;
    }

    public String getBankName() {
        return BankName;
    }

    public void setBankName(String bankName) {
        BankName = bankName;
    }

    public String getModifyTime() {
        return ModifyTime;
    }

    public void setModifyTime(String modifyTime) {
        ModifyTime = modifyTime;
    }
}
