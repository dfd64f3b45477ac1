/*
 * Holds one bank card type returned by the server: bank code and name, card name, card number
 * length and card type, plus an optional search name. The class is Cloneable rather than
 * Serializable.
 */
package com.evrinor.web.model.ResponseModel;

/**
 * 服务端获取的银行类信息
 */

public class SeverBankInfo implements Cloneable {
    private String BankCode; //银行代码
    private String BankName; //银行名称
    private String CardName; //卡名称
    /**
     * The card number length is kept as a String, so callers must parse it before comparing it
     * with the length of a card number.
     */
    private String CardNumLength; //卡号长度
    private String CardType; //卡类型

    private String searchString;    //搜索名称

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

    public String getCardName() { return CardName; }

    public void setCardName(String cardName) {
        CardName = cardName;
    }

    public String getCardNumLength() { return CardNumLength; }

    public void setCardNumLength(String cardNumLength) {
        CardNumLength = cardNumLength;
    }

    public String getCardType() {
        return CardType;
    }

    public void setCardType(String cardType) {
        CardType = cardType;
    }

    /**
     * Falls back to BankName when searchString is null or empty. For example, with searchString ""
     * and BankName set, the bank name is returned.
     */
    public String getSearchString() {
        if(searchString!=null && !searchString.equals("")){
            return searchString;
        }else {
            return BankName ;
        }
    }

    /**
     * Object.clone copies each field one by one, and since all fields are Strings the copy shares
     * only immutable values. The class implements Cloneable, so the declared exception does not
     * arise here.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return (SeverBankInfo)super.clone();
    }
}
