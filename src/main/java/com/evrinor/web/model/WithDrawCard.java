/*
 * Holds one withdrawal bank card as a serializable bean: holder name, card number, bank and branch
 * data, location, contact, default flag, type and card-image data. Beyond plain accessors, it
 * derives display strings from AccountNo and AccountName: trailing characters, names masked with
 * asterisks, and card numbers split into groups of four with optional middle masking. These
 * helpers read the fields directly, so callers must set them first; only getStarLastAccountName
 * tolerates a null value.
 */
package com.evrinor.web.model;

import java.io.Serializable;

public class WithDrawCard implements Serializable {

    /**
     * 开户地址 省
     * */
    private String Province;

    /**
     * 开户地址 城市
     * */
    private String City;

    /**
     * 开户支行
     * */
    private String Branch;

    /**
     * 手机号码
     * */
    private String Mobile;

    /**
     * 提款人身份证号码
     * */
    private String IdCard;

    /**
     * 添加时间
     * */
    private String AddTime;

    /**
     * 国家代码
     * */
    private String CountryCode;

    /**
     * 提现人名字
     * */
    private String AccountName;

    /**
     * 提现卡号
     * */
    private String AccountNo;

    /**
     * 银行代码
     * */
    private String BankCode;

    private String BankName;

    private String BranchNo;

    /**
     * 是否默认卡
     * */
    private int IsDefault;

    /**
     * 卡类型
     * */
    private String CardType;

    private String CardImg;

    private String shortBranch;

    private int Id;

    /**
     * Boxed upload flag that starts as false rather than null, so getUpCardImg returns false until
     * set.
     */
    private Boolean IsUpCardImg=false;

    public Boolean getUpCardImg() {
        return IsUpCardImg;
    }

    public void setUpCardImg(Boolean upCardImg) {
        IsUpCardImg = upCardImg;
    }

    public String getShortBranch() {
        return shortBranch;
    }

    public void setShortBranch(String shortBranch) {
        this.shortBranch = shortBranch;
    }

    public String getBranchNo() {
        return BranchNo;
    }

    public void setBranchNo(String branchNo) {
        BranchNo = branchNo;
    }

    public String getProvince() {
        return Province;
    }

    public void setProvince(String province) {
        Province = province;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getBranch() {
        return Branch;
    }

    public void setBranch(String branch) {
        this.Branch = branch;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getIdCard() {
        return IdCard;
    }

    public void setIdCard(String idCard) {
        IdCard = idCard;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String addTime) {
        AddTime = addTime;
    }

    public String getCardImg() {
        return CardImg;
    }

    public void setCardImg(String cardImg) {
        CardImg = cardImg;
    }

    public String getCountryCode() {
        return CountryCode;
    }

    public void setCountryCode(String countryCode) {
        CountryCode = countryCode;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getAccountName() {
        return AccountName;
    }

    public void setAccountName(String accountName) {
        AccountName = accountName;
    }

    public String getAccountNo() {
        return AccountNo;
    }

    public void setAccountNo(String accountNo) {
        AccountNo = accountNo;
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

    public int getIsDefault() {
        return IsDefault;
    }

    public void setIsDefault(int isDefault) {
        IsDefault = isDefault;
    }

    public String getCardType(){
        return CardType;
    }

    public void setCardType(String cardType){
        this.CardType=cardType;
    }


    public String endThreeCardNo(){
        return endCardNo(3);
    }

    /**
     * Returns the last num characters: for AccountNo "6222021234" and num 3, substring(7, 10)
     * gives "234". AccountNo must be non-null and at least num characters long, or substring
     * throws.
     */
    public String endCardNo(int num){
        return AccountNo.substring(AccountNo.length()-num,AccountNo.length());
    }

    /**
     * Keeps the first character and replaces each later one with an asterisk, so "Zhang" becomes
     * "Z****"; a name of length 0 or 1 is returned as is. AccountName must be non-null, since
     * length() is called without a check.
     */
    public String getStarAccountName(){
        String result = AccountName;
        if(AccountName.length()>1){
            StringBuffer prefixStrs = new StringBuffer();
            for(int index=0;index<AccountName.length()-1;index++){
                prefixStrs.append("*");
            }
            result = AccountName.substring(0, 1)+prefixStrs.toString();
        }
        return  result;
    }

    /**
     * Mirror of getStarAccountName that keeps only the last character, so "Zhang" becomes "****g";
     * null or one-character names are returned unchanged.
     */
    public String getStarLastAccountName(){
        String result = AccountName;
        if(AccountName!=null && AccountName.length()>1){
            StringBuilder prefixstars = new StringBuilder();
            for(int index=0; index<AccountName.length()-1; index++){
                prefixstars.append("*");
            }
            result = prefixstars.append(AccountName.substring(AccountName.length()-1)).toString();
        }
        return  result;
    }

    /**
     * Inserts a space after every fourth character; spaceCount offsets each insert position by the
     * spaces already added. For "1234567890": index 3 inserts at 4, index 7 inserts at 9, giving
     * "1234 5678 90".
     */
    public String getSpaceAccountNo() {
        StringBuffer accountNo = new StringBuffer(AccountNo.toString());
        int spaceCount =1;
        for (int index = 0; index < AccountNo.length(); index++) {
            if ((index + 1) % 4 == 0) {
                accountNo.insert(index +spaceCount, " ");
                spaceCount++;
            }
        }
        String result = accountNo.toString();
        // A length that is a multiple of four leaves a space at the end, e.g. "12345678" becomes
        // "1234 5678 ", so it is trimmed.
        if (result.endsWith(" "))
            result = result.substring(0, result.length() - 1);
        return result;
    }

    /**
     * Keeps the first and last four characters and stars the rest, then applies the same
     * four-character spacing: "6222021234567890" becomes "6222********7890" and then "6222 ****
     * **** 7890". AccountNo needs at least four characters for substring(0, 4).
     */
    public String getSpaceMidStarAccountNo(){
        StringBuffer accountNo = new StringBuffer();
        accountNo.append(AccountNo.substring(0, 4));
        for(int index=4; index<AccountNo.length()-4; index++){
            accountNo.append("*");
        }
        accountNo.append(AccountNo.substring(AccountNo.length()-4, AccountNo.length()));

        int spaceCount = 1;
        // The loop bound uses AccountNo's length, which equals the buffer length when AccountNo
        // has eight or more characters, because the stars fill exactly length minus eight
        // positions.
        for (int index = 0; index < AccountNo.length(); index++) {
            if ((index + 1) % 4 == 0) {
                accountNo.insert(index +spaceCount, " ");
                spaceCount++;
            }
        }
        String result = accountNo.toString();
        if (result.endsWith(" "))
            result = result.substring(0, result.length() - 1);
        return result;
    }
}
