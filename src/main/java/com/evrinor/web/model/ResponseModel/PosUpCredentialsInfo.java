/*
 * Holds the image URLs for a merchant's uploaded credential documents, with one String per
 * document kind and a plain getter and setter for each. There is no constructor beyond the default
 * one and no validation, so every URL is null until its setter is called, and it then keeps
 * exactly the string the caller passed. The class is Serializable and all of its fields are
 * Strings, so Java serialization can write the whole object.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

/**
 * 上传商户影像类
 */

public class PosUpCredentialsInfo implements Serializable {
    private String IDCardFrontUrl;   //身份证正面
    private String IDCardBackUrl;    //身份证反面
    /**
     * Unlike the front and back fields above, this copy URL has no label of its own; it is read
     * and written only through getIDCardCopyUrl and setIDCardCopyUrl.
     */
    private String IDCardCopyUrl;

    private String BankCardFrontUrl;//银行卡正面

    private String BusinessLicenseCopyUrl;   //营业执照
    private String CorporateIDCardCopyUrl; //法人身份证

    private String BankAccountOpenLicenceUrl;    //开户许可证
    private String BankAccountAuthUrl;   //银行户口授权书
    private String CashierUrl;   //收银员证

    public String getIDCardFrontUrl() {
        return IDCardFrontUrl;
    }

    /**
     * Each setter stores its argument unchanged, so null, empty or malformed URLs are accepted and
     * no format is checked.
     */
    public void setIDCardFrontUrl(String IDCardFrontUrl) {
        this.IDCardFrontUrl = IDCardFrontUrl;
    }

    public String getIDCardBackUrl() {
        return IDCardBackUrl;
    }

    public void setIDCardBackUrl(String IDCardBackUrl) {
        this.IDCardBackUrl = IDCardBackUrl;
    }

    public String getBusinessLicenseCopyUrl() {
        return BusinessLicenseCopyUrl;
    }

    public void setBusinessLicenseCopyUrl(String businessLicenseCopyUrl) {
        BusinessLicenseCopyUrl = businessLicenseCopyUrl;
    }

    public String getCorporateIDCardCopyUrl() {
        return CorporateIDCardCopyUrl;
    }

    public void setCorporateIDCardCopyUrl(String corporateIDCardCopyUrl) {
        CorporateIDCardCopyUrl = corporateIDCardCopyUrl;
    }

    public String getIDCardCopyUrl() {
        return IDCardCopyUrl;
    }

    public void setIDCardCopyUrl(String IDCardCopyUrl) {
        this.IDCardCopyUrl = IDCardCopyUrl;
    }

    public String getBankAccountOpenLicenceUrl() {
        return BankAccountOpenLicenceUrl;
    }

    public void setBankAccountOpenLicenceUrl(String bankAccountOpenLicenceUrl) {
        BankAccountOpenLicenceUrl = bankAccountOpenLicenceUrl;
    }

    public String getBankAccountAuthUrl() {
        return BankAccountAuthUrl;
    }

    public void setBankAccountAuthUrl(String bankAccountAuthUrl) {
        BankAccountAuthUrl = bankAccountAuthUrl;
    }

    public String getCashierUrl() {
        return CashierUrl;
    }

    public void setCashierUrl(String cashierUrl) {
        CashierUrl = cashierUrl;
    }

    /**
     * The accessors for BankCardFrontUrl come last, away from its place among the fields, so look
     * here when adding or renaming bank card fields.
     */
    public String getBankCardFrontUrl() {
        return BankCardFrontUrl;
    }

    public void setBankCardFrontUrl(String bankCardFrontUrl) {
        this.BankCardFrontUrl = bankCardFrontUrl;
    }
}
