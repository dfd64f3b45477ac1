/*
 * Carries one bank card record as a serializable bean: card number, holder name, identity and
 * mobile fields, bank and branch location, and several int flags. Each field has a plain getter
 * and setter. Two derived views read the stored card number and holder name without changing them:
 * endThreeCardNo returns the last three characters of the number, and getStarAccountName masks
 * every character of the name after the first. Both read their field directly, so the matching
 * setter must have been called with a non-null value first.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

public class BankCardInfo implements Serializable {

    /**
     * The int flags and statuses in this class default to 0 until a setter runs, and nothing here
     * limits their range.
     */
    private int IsWhiteList;
    private String IDNumber;
    private String BankBranch;
    private String City;
    private String Province;
    private int CredentialsStatus;
    private String branchno;
    private int allowwithdraw;


    private int isdeleted;
    private int bankaccounttype;
    private String bankaccountname;
    private int status;
    private String accountid;

    private String bankcode;
    private String accountbank;
    private String bankid;
    private String createtime;
    private String bankname;

    private String bankaccountno;
    private String cardholdermobile;
    private String cardholderidcard;




    public int getCredentialsStatus() {
        return CredentialsStatus;
    }

    public void setCredentialsStatus(int credentialsStatus) {
        CredentialsStatus = credentialsStatus;
    }



    public String getBranchno() {
        return branchno;
    }

    public void setBranchno(String branchno) {
        this.branchno = branchno;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getProvince() {
        return Province;
    }

    public void setProvince(String province) {
        Province = province;
    }

    public String getBankBranch() {
        return BankBranch;
    }

    public void setBankBranch(String bankBranch) {
        BankBranch = bankBranch;
    }

    public int getBusinessCredentialsStatus() {
        return BusinessCredentialsStatus;
    }

    public void setBusinessCredentialsStatus(int businessCredentialsStatus) {
        BusinessCredentialsStatus = businessCredentialsStatus;
    }

    /**
     * Declared after its accessors but read and written like any other instance field; where a
     * field sits in the class has no effect.
     */
    private int BusinessCredentialsStatus;



    public int getIsWhiteList() {
        return IsWhiteList;
    }

    public void setIsWhiteList(int isWhiteList) {
        IsWhiteList = isWhiteList;
    }



    public String getIDNumber() {
        return IDNumber;
    }

    public void setIDNumber(String IDNumber) {
        this.IDNumber = IDNumber;
    }





    public int getAllowwithdraw() {
        return allowwithdraw;
    }

    public void setAllowwithdraw(int allowwithdraw) {
        this.allowwithdraw = allowwithdraw;
    }

    /**
     * Takes the substring from length minus 3 to length, so "6222020012345678" gives "678". The
     * number must be set and at least three characters long: null throws NullPointerException, and
     * a shorter value gives a negative start index and StringIndexOutOfBoundsException.
     */
    public String endThreeCardNo() {
        return bankaccountno.substring(bankaccountno.length() - 3, bankaccountno.length());
    }


    public String getAccountbank() {
        return accountbank;
    }

    public String getAccountid() {
        return accountid;
    }

    public String getBankaccountname() {
        return bankaccountname;
    }

    public String getBankaccountno() {
        return bankaccountno;
    }

    public int getBankaccounttype() {
        return bankaccounttype;
    }

    public String getBankcity() {
        return bankcity;
    }

    public String getBankcode() {
        return bankcode;
    }

    public String getBankid() {
        return bankid;
    }

    public String getBankname() {
        return bankname;
    }

    public String getBankprovince() {
        return bankprovince;
    }

    public String getCardholderidcard() {
        return cardholderidcard;
    }

    public String getCardholdermobile() {
        return cardholdermobile;
    }

    public String getCreatetime() {
        return createtime;
    }

    public int getIsdeleted() {
        return isdeleted;
    }





    /**
     * 隐藏部分姓名
     */
    public String getStarAccountName() {
        // Keeps the first character and appends one asterisk for each remaining character, so the
        // result is as long as the input; for example "Zhang" becomes "Z****".
        String result = bankaccountname;
        // Names of length 0 or 1 skip the masking and come back as stored; a null name throws
        // NullPointerException at this check.
        if (bankaccountname.length() > 1) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < bankaccountname.length() - 1; i++) {
                sb.append("*");
            }
            result = bankaccountname.substring(0, 1) + sb.toString();
        }
        return result;
    }


    public int getStatus() {
        return status;
    }

    /**
     * Backing fields for getBankcity and getBankprovince, separate from the City and Province
     * fields above; each pair is reached only through its own accessors.
     */
    private String bankcity;
    private String bankprovince;

    public void setAccountbank(String accountbank) {
        this.accountbank = accountbank;
    }

    public void setAccountid(String accountid) {
        this.accountid = accountid;
    }

    public void setBankaccountname(String bankaccountname) {
        this.bankaccountname = bankaccountname;
    }

    public void setBankaccountno(String bankaccountno) {
        this.bankaccountno = bankaccountno;
    }

    public void setBankaccounttype(int bankaccounttype) {
        this.bankaccounttype = bankaccounttype;
    }

    public void setBankcity(String bankcity) {
        this.bankcity = bankcity;
    }

    public void setBankcode(String bankcode) {
        this.bankcode = bankcode;
    }

    public void setBankid(String bankid) {
        this.bankid = bankid;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }

    public void setBankprovince(String bankprovince) {
        this.bankprovince = bankprovince;
    }

    public void setCardholderidcard(String cardholderidcard) {
        this.cardholderidcard = cardholderidcard;
    }

    public void setCardholdermobile(String cardholdermobile) {
        this.cardholdermobile = cardholdermobile;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setIsdeleted(int isdeleted) {
        this.isdeleted = isdeleted;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
