/*
 * Describes a bank card and its owner: card number, bank, holder name, ID number, mobile, status
 * flags, and owning shop and user. Besides plain accessors, it derives display strings from the
 * stored values. endCardNo takes the tail of the card number, and two methods mask the holder name
 * with asterisks, one keeping the last character and the other the first. These methods read the
 * fields without changing them, so the stored name and number remain complete.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

/**
 * 银行卡信息实体类
 */
public class PayBankCardInfo implements Serializable {

	/**
	 * The field is named IsDefaultWithCardMerge, but the accessors follow the boolean is/set bean
	 * pattern. Bean introspection therefore sees the property as defaultWithCardMerge.
	 */
	public boolean isDefaultWithCardMerge() {
		return IsDefaultWithCardMerge;
	}

	public void setDefaultWithCardMerge(boolean defaultWithCardMerge) {
		IsDefaultWithCardMerge = defaultWithCardMerge;
	}

	public String getWithdrawCardIdNo() {
		return WithdrawCardIdNo;
	}

	public void setWithdrawCardIdNo(String withdrawCardIdNo) {
		WithdrawCardIdNo = withdrawCardIdNo;
	}

	private boolean IsDefaultWithCardMerge;
	private String WithdrawCardIdNo;
	/**
	 * IsSupported and the other int flags default to 0 when never set, so an unset flag cannot be
	 * told apart from an explicit 0.
	 */
	private int IsSupported;

	public int getIsSupported() {
		return IsSupported;
	}

	public void setIsSupported(int isSupported) {
		IsSupported = isSupported;
	}

	private int VerifyStatus;
    private String AccountName;
    private String BankCode;
    private String BankName;
    private int CVVStatus;
    private String CardNo;
    private int CardType;
    private String IDNumber;
    private int Id;
    private int IsDefault;
    private String Mobile;
    private String ModifyTime;
    private int ShopId;

	public int getVerifyStatus() {
		return VerifyStatus;
	}

	public void setVerifyStatus(int verifyStatus) {
		VerifyStatus = verifyStatus;
	}

	private int UserId;

    public String getAccountName() {
        return AccountName;
    }

    /**
     * Returns the last nNum characters of CardNo. For example, CardNo 1234567890 with nNum 4 gives
     * 7890, and nNum 0 gives an empty string. A null CardNo throws NullPointerException. An nNum
     * greater than the length, or below 0, makes substring throw StringIndexOutOfBoundsException.
     */
    public String endCardNo(int nNum) {
        String end = CardNo.substring(CardNo.length() - nNum, CardNo.length());
        return end;
    }

    /**
     * Replaces every character but the last with an asterisk, so Alice becomes ****e. A null name
     * is returned as null, and a name of zero or one character is returned unchanged.
     */
    public String getStarLastAccountName(){
        String name = AccountName;
        if(AccountName!=null ) {
            if( AccountName.length() > 1){
                StringBuilder xCard = new StringBuilder();
                int length = AccountName.length() -1;
                for(int i=0; i<length; i++) {
                    xCard.append("*");
                }
                xCard.append(AccountName.substring(AccountName.length() -1));
                name = xCard.toString();
            }else{
                name = AccountName;
            }
        }
        return name;
    }

    /**
     * Keeps the first character and masks the rest, so Alice becomes A****. Like
     * getStarLastAccountName, it returns null for a null name and leaves names of length zero or
     * one as they are.
     */
    public String getStarAccountName() {
        String name = AccountName;
        if(AccountName!=null ){
            if(AccountName.length() > 1){
                String start = AccountName.substring(0, 1);
                StringBuilder xCard = new StringBuilder(start);
                for(int i=1; i<AccountName.length(); i++) {
                    xCard.append("*");
                }
                name = xCard.toString();
            }else {
                name = AccountName;
            }

        }


        return name;
    }

    public String getBankCode() {
        return BankCode;
    }

    public String getBankName() {
        return BankName;
    }

    public int getCVVStatus() {
        return CVVStatus;
    }

    public String getCardNo() {
        return CardNo;
    }

    public int getCardType() {
        return CardType;
    }

    public String getIDNumber() {
        return IDNumber;
    }

    public int getId() {
        return Id;
    }

    public int getIsDefault() {
        return IsDefault;
    }

    public String getMobile() {
        return Mobile;
    }

    public String getModifyTime() {
        return ModifyTime;
    }

    public int getShopId() {
        return ShopId;
    }

    public int getUserId() {
        return UserId;
    }

    public void setAccountName(String AccountName) {
        this.AccountName = AccountName;
    }

    public void setBankCode(String BankCode) {
        this.BankCode = BankCode;
    }

    public void setBankName(String BankName) {
        this.BankName = BankName;
    }

    public void setCVVStatus(int CVVStatus) {
        this.CVVStatus = CVVStatus;
    }

    public void setCardNo(String CardNo) {
        this.CardNo = CardNo;
    }

    public void setCardType(int CardType) {
        this.CardType = CardType;
    }

    public void setIDNumber(String IDNumber) {
        this.IDNumber = IDNumber;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    public void setIsDefault(int IsDefault) {
        this.IsDefault = IsDefault;
    }

    public void setMobile(String Mobile) {
        this.Mobile = Mobile;
    }

    public void setModifyTime(String ModifyTime) {
        this.ModifyTime = ModifyTime;
    }

    public void setShopId(int ShopId) {
        this.ShopId = ShopId;
    }

    public void setUserId(int UserId) {
        this.UserId = UserId;
    }
}
