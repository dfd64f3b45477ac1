/*
 * Holds one bank card record, with its account, holder, bank location, district and audit fields,
 * as a serializable bean. It is filled either through the 28-argument constructor or through the
 * no-argument constructor followed by setters. getSpaceAccountNo derives a display form of the
 * card number by inserting a space after every fourth character and dropping a trailing space.
 * toString renders every field. Both read the fields directly, so they reflect whatever was last
 * set.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

public class CheckCardInfo  implements Serializable{
    /**
     * accountbank : 1111
     * accountid : 111
     * auditfailreason : 1
     * address : 1
     * bankaccountname : 11111
     * bankaccountno : 111
     * bankaccounttype : 1
     * bankcity : 1
     * bankcode : 1
     * bankdetailedname : 1
     * bankname : 11111
     * bankprovince : 11
     * beginDATAIndex : 0
     * branchno : 1
     * cardholderidcard : 11
     * cardholdermobile : 1
     * cardtype : 1
     * countrycode : 1
     * createtime : 1408416000
     * id : 82b6db4b-860c-4f6a-accd-0bbba809415d
     * isdeleted : 0
     * kmmerchantno : 1
     * kmregisterid : 1
     * lastmodifytime : 11
     * district : 丰台区
     * districtCode : 111
     * pageSize : 0
     * status : 1
     */

    private String accountbank;
    private String accountid;
    private String auditfailreason;
    private String address;
    private String bankaccountname;
    private String bankaccountno;
    /**
     * bankaccounttype and isdeleted are String here, while BankCardInfo keeps fields with the same
     * names as int, so moving values between the two classes needs a conversion.
     */
    private String bankaccounttype;
    private String bankcity;
    private String bankcode;
    private String bankdetailedname;
    private String bankname;
    private String bankprovince;
    private int beginDATAIndex;
    private String branchno;
    private String cardholderidcard;
    private String cardholdermobile;
    /**
     * cardtype, beginDATAIndex, pageSize and status are int, so they default to 0 and cannot mark
     * an absent value the way the String fields can with null.
     */
    private int cardtype;
    private String countrycode;
    /**
     * createtime and lastmodifytime are kept as plain strings, so no parsing or format check
     * happens here.
     */
    private String createtime;
    private String id;
    private String isdeleted;
    private String kmmerchantno;
    private String kmregisterid;
    private String lastmodifytime;
    private String district;
    private String districtCode;
    private int pageSize;
    private int status;

    /**
     * Assigns each of the 28 arguments to the field with the same name, in declaration order. Most
     * parameters are String, so the compiler cannot catch two swapped string arguments; callers
     * must match the declared order exactly.
     */
    public CheckCardInfo(String accountbank, String accountid, String auditfailreason, String address, String bankaccountname, String bankaccountno, String bankaccounttype, String bankcity, String bankcode, String bankdetailedname, String bankname, String bankprovince, int beginDATAIndex, String branchno, String cardholderidcard, String cardholdermobile, int cardtype, String countrycode, String createtime, String id, String isdeleted, String kmmerchantno, String kmregisterid, String lastmodifytime, String district, String districtCode, int pageSize, int status) {
        this.accountbank = accountbank;
        this.accountid = accountid;
        this.auditfailreason = auditfailreason;
        this.address = address;
        this.bankaccountname = bankaccountname;
        this.bankaccountno = bankaccountno;
        this.bankaccounttype = bankaccounttype;
        this.bankcity = bankcity;
        this.bankcode = bankcode;
        this.bankdetailedname = bankdetailedname;
        this.bankname = bankname;
        this.bankprovince = bankprovince;
        this.beginDATAIndex = beginDATAIndex;
        this.branchno = branchno;
        this.cardholderidcard = cardholderidcard;
        this.cardholdermobile = cardholdermobile;
        this.cardtype = cardtype;
        this.countrycode = countrycode;
        this.createtime = createtime;
        this.id = id;
        this.isdeleted = isdeleted;
        this.kmmerchantno = kmmerchantno;
        this.kmregisterid = kmregisterid;
        this.lastmodifytime = lastmodifytime;
        this.district = district;
        this.districtCode = districtCode;
        this.pageSize = pageSize;
        this.status = status;
    }

    /**
     * Leaves every String field null and every int field 0, for code that fills the object through
     * setters afterwards; setBankaccountno must run before getSpaceAccountNo is called.
     */
    public CheckCardInfo() {

    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getDistrictCode() {
        return districtCode;
    }

    public void setDistrictCode(String districtCode) {
        this.districtCode = districtCode;
    }

    public String getAccountbank() {
        return accountbank;
    }

    public void setAccountbank(String accountbank) {
        this.accountbank = accountbank;
    }

    public String getAccountid() {
        return accountid;
    }

    public void setAccountid(String accountid) {
        this.accountid = accountid;
    }

    public String getAuditfailreason() {
        return auditfailreason;
    }

    public void setAuditfailreason(String auditfailreason) {
        this.auditfailreason = auditfailreason;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBankaccountname() {
        return bankaccountname;
    }

    public void setBankaccountname(String bankaccountname) {
        this.bankaccountname = bankaccountname;
    }

    public String getBankaccountno() {
        return bankaccountno;
    }

    public void setBankaccountno(String bankaccountno) {
        this.bankaccountno = bankaccountno;
    }

    public String getBankaccounttype() {
        return bankaccounttype;
    }

    public void setBankaccounttype(String bankaccounttype) {
        this.bankaccounttype = bankaccounttype;
    }

    public String getBankcity() {
        return bankcity;
    }

    public void setBankcity(String bankcity) {
        this.bankcity = bankcity;
    }

    public String getBankcode() {
        return bankcode;
    }

    public void setBankcode(String bankcode) {
        this.bankcode = bankcode;
    }

    public String getBankdetailedname() {
        return bankdetailedname;
    }

    public void setBankdetailedname(String bankdetailedname) {
        this.bankdetailedname = bankdetailedname;
    }

    public String getBankname() {
        return bankname;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }

    public String getBankprovince() {
        return bankprovince;
    }

    public void setBankprovince(String bankprovince) {
        this.bankprovince = bankprovince;
    }

    public int getBeginDATAIndex() {
        return beginDATAIndex;
    }

    public void setBeginDATAIndex(int beginDATAIndex) {
        this.beginDATAIndex = beginDATAIndex;
    }

    public String getBranchno() {
        return branchno;
    }

    public void setBranchno(String branchno) {
        this.branchno = branchno;
    }

    public String getCardholderidcard() {
        return cardholderidcard;
    }

    public void setCardholderidcard(String cardholderidcard) {
        this.cardholderidcard = cardholderidcard;
    }

    public String getCardholdermobile() {
        return cardholdermobile;
    }

    public void setCardholdermobile(String cardholdermobile) {
        this.cardholdermobile = cardholdermobile;
    }

    public int getCardtype() {
        return cardtype;
    }

    public void setCardtype(int cardtype) {
        this.cardtype = cardtype;
    }

    public String getCountrycode() {
        return countrycode;
    }

    public void setCountrycode(String countrycode) {
        this.countrycode = countrycode;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIsdeleted() {
        return isdeleted;
    }

    public void setIsdeleted(String isdeleted) {
        this.isdeleted = isdeleted;
    }

    public String getKmmerchantno() {
        return kmmerchantno;
    }

    public void setKmmerchantno(String kmmerchantno) {
        this.kmmerchantno = kmmerchantno;
    }

    public String getKmregisterid() {
        return kmregisterid;
    }

    public void setKmregisterid(String kmregisterid) {
        this.kmregisterid = kmregisterid;
    }

    public String getLastmodifytime() {
        return lastmodifytime;
    }

    public void setLastmodifytime(String lastmodifytime) {
        this.lastmodifytime = lastmodifytime;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

   /**
    * Returns the card number split into groups of four characters separated by single spaces; for
    * example "1234567890" becomes "1234 5678 90". A null number throws NullPointerException, and
    * an empty one returns an empty string.
    */
   public String getSpaceAccountNo(){

       // toString on a String returns the same string, so the buffer starts as a copy of the card
       // number and grows by one character per inserted space.
       StringBuffer buffer = new StringBuffer(bankaccountno.toString()) ;
       // index is the number of spaces inserted so far plus one: each earlier space shifts the
       // later characters right by one, so the next space goes at i + index. Trace with
       // "12345678": at i = 3 a space goes in at 4, giving "1234 5678", and at i = 7 at 9, giving
       // "1234 5678 ".
       int index = 1;
       for (int i = 0; i < bankaccountno.length() ; i++ ){
           // True for i = 3, 7, 11 and so on, that is, after every fourth original character.
           if ((i+1)%4 == 0){
               buffer.insert(i+index," ");
               index++;
           }
       }

       String iccID = buffer.toString();
       // A trailing space appears only when the length is a positive multiple of four, as in the
       // "12345678" trace, and is removed here so the result ends with a character group.
       if(iccID.endsWith(" ")){
           iccID = iccID.substring(0,iccID.length()-1) ;
       }

       return iccID;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order, wrapping String values in single quotes and
        // writing int values bare; a null string appears as 'null' inside the quotes.
        return "CheckCardInfo{" +
                "accountbank='" + accountbank + '\'' +
                ", accountid='" + accountid + '\'' +
                ", auditfailreason='" + auditfailreason + '\'' +
                ", address='" + address + '\'' +
                ", bankaccountname='" + bankaccountname + '\'' +
                ", bankaccountno='" + bankaccountno + '\'' +
                ", bankaccounttype='" + bankaccounttype + '\'' +
                ", bankcity='" + bankcity + '\'' +
                ", bankcode='" + bankcode + '\'' +
                ", bankdetailedname='" + bankdetailedname + '\'' +
                ", bankname='" + bankname + '\'' +
                ", bankprovince='" + bankprovince + '\'' +
                ", beginDATAIndex=" + beginDATAIndex +
                ", branchno='" + branchno + '\'' +
                ", cardholderidcard='" + cardholderidcard + '\'' +
                ", cardholdermobile='" + cardholdermobile + '\'' +
                ", cardtype=" + cardtype +
                ", countrycode='" + countrycode + '\'' +
                ", createtime='" + createtime + '\'' +
                ", id='" + id + '\'' +
                ", isdeleted='" + isdeleted + '\'' +
                ", kmmerchantno='" + kmmerchantno + '\'' +
                ", kmregisterid='" + kmregisterid + '\'' +
                ", lastmodifytime='" + lastmodifytime + '\'' +
                ", district='" + district + '\'' +
                ", districtCode='" + districtCode + '\'' +
                ", pageSize=" + pageSize +
                ", status=" + status +
                '}';
    }
}
