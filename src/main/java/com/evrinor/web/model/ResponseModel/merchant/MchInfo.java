/*
 * Holds one Mch record as a serializable bean: identifiers, status and type codes, a sort order, a
 * balance, limits and bank card details, each a separate field behind a plain getter and setter.
 * No method derives or checks anything, so every int code defaults to 0 and each string to null
 * until a setter or deserializer fills it.
 */
package com.evrinor.web.model.ResponseModel.merchant;

import java.io.Serializable;

public class MchInfo implements Serializable {
    private int Id;
    private int ShopId;
    private String MchNo;
    private String MchName;
    /**
     * MchStatus and Status are two separate codes with their own accessors; setting one leaves the
     * other unchanged.
     */
    private int MchStatus;
    private int Status;
    private int MchType;
    /**
     * ChannleType and ChannelType are distinct fields with distinct accessors, so a value written
     * through setChannleType is not visible through getChannelType, and the reverse.
     */
    private int ChannleType;
    /**
     * Only stored here; this class does no ordering by it.
     */
    private int SortNum;
    private int SettleType;
    private int ProductType;
    private String CreateTime;
    /**
     * A float holds binary fractions, so decimal amounts such as 0.1 are stored only approximately
     * and sums can drift in the last digits.
     */
    private float Balance;
    private String AccountNo;
    private String CardAccountName;
    private String CardNo;
    private String BankName;
    private String BankCode;
    private int AmountLimit;
    private int Rate;
    private int ChannelType;
    /**
     * An int flag rather than a boolean, so it is compared against numeric values and defaults to
     * 0.
     */
    private int IsDeleted;
    /**
     * The only boolean field; under JavaBeans naming, isChecked and setChecked expose it as a
     * property called checked, not isChecked.
     */
    private boolean isChecked;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public int getMchType() {
        return MchType;
    }

    public void setMchType(int mchType) {
        MchType = mchType;
    }

    public int getSettleType() {
        return SettleType;
    }

    public void setSettleType(int settleType) {
        SettleType = settleType;
    }

    public int getProductType() {
        return ProductType;
    }

    public void setProductType(int productType) {
        ProductType = productType;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public int getChannleType() {
        return ChannleType;
    }

    public void setChannleType(int channleType) {
        ChannleType = channleType;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getShopId() {
        return ShopId;
    }

    public void setShopId(int shopId) {
        ShopId = shopId;
    }

    public String getMchNo() {
        return MchNo;
    }

    public void setMchNo(String mchNo) {
        MchNo = mchNo;
    }

    public String getMchName() {
        return MchName;
    }

    public void setMchName(String mchName) {
        MchName = mchName;
    }

    public int getMchStatus() {
        return MchStatus;
    }

    public void setMchStatus(int mchStatus) {
        MchStatus = mchStatus;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public int getSortNum() {
        return SortNum;
    }

    public void setSortNum(int sortNum) {
        SortNum = sortNum;
    }

    public int getAmountLimit() {
        return AmountLimit;
    }

    public void setAmountLimit(int amountLimit) {
        AmountLimit = amountLimit;
    }

    public String getAccountNo() {
        return AccountNo;
    }

    public void setAccountNo(String accountNo) {
        AccountNo = accountNo;
    }

    public String getCardAccountName() {
        return CardAccountName;
    }

    public void setCardAccountName(String cardAccountName) {
        CardAccountName = cardAccountName;
    }

    public String getCardNo() {
        return CardNo;
    }

    public void setCardNo(String cardNo) {
        CardNo = cardNo;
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

    public int getIsDeleted() {
        return IsDeleted;
    }

    public void setIsDeleted(int isDeleted) {
        IsDeleted = isDeleted;
    }

    public int getRate() {
        return Rate;
    }

    public void setRate(int rate) {
        Rate = rate;
    }

    public int getChannelType() {
        return ChannelType;
    }

    public void setChannelType(int channelType) {
        ChannelType = channelType;
    }

    public float getBalance() {
        return Balance;
    }

    public void setBalance(float balance) {
        Balance = balance;
    }
}
