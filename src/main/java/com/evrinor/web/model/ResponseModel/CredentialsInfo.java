/*
 * Holds the document and bank details of a credentials record as plain fields, each with a getter
 * and setter, for carrying between layers and through Java serialization. Most values are strings,
 * with bankaccountstatus and type as ints that read 0 until set. The one piece of logic is
 * getBankcardfronturls, which keeps bankcardfronturls as raw JSON text and parses it into a map on
 * every read, so the setter and getter for that name take and return different types.
 */
package com.evrinor.web.model.ResponseModel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;

public class CredentialsInfo implements Serializable {
    /**
     * Stored as text rather than as a boolean, and nothing here checks or converts its value.
     */
    private String iscorporate;
    private String idcardfronturl;
    private String idcardbackurl;
    private String personphotourl;
    private String corporateidcardfronturl;

    private String corporateidcardbackurl;
    private String corporatepersonauthurl;
    private String businesslicenseurl;
    private String accountid;
    /**
     * A single string, separate from bankcardfronturls below, which holds JSON text for a map.
     */
    private String bankcardfronturl;
    /**
     * Raw JSON object text that is turned into a map only when getBankcardfronturls is called.
     */
    private String bankcardfronturls;

    /**
     * Primitive ints read 0 when never set, so an unset value cannot be told apart from a real 0.
     */
    private int bankaccountstatus;
    private String bankid;
    private int type;
    private String auditfaildetail;
    private String shopurl;
    private String signboardurl;


    public String getSignboardurl() {
        return signboardurl;
    }

    public void setSignboardurl(String signboardurl) {
        this.signboardurl = signboardurl;
    }

    public String getShopurl() {
        return shopurl;
    }

    public void setShopurl(String shopurl) {
        this.shopurl = shopurl;
    }

    public String getAuditfaildetail() {
        return auditfaildetail;
    }
    /**
     * Reads the same field as getAuditfaildetail, so both names return the same value.
     */
    public String getAuditFailDetail(){
        return  this.auditfaildetail;
    }
    public void setAuditfaildetail(String auditfaildetail) {
        this.auditfaildetail = auditfaildetail;
    }


    public String getIscorporate() {
        return iscorporate;
    }

    public void setIscorporate(String iscorporate) {
        this.iscorporate = iscorporate;
    }

    public String getBankcardfronturl() {
        return bankcardfronturl;
    }

    public void setBankcardfronturl(String bankcardfronturl) {
        this.bankcardfronturl = bankcardfronturl;
    }

    /**
     * Stores the text unparsed, so text that is not valid JSON is accepted here and only fails
     * later, when getBankcardfronturls parses it.
     */
    public void setBankcardfronturls(String bankcardfronturls) {
        this.bankcardfronturls = bankcardfronturls;
    }

    public String getCorporateidcardfronturl() {
        return corporateidcardfronturl;
    }

    public void setCorporateidcardfronturl(String corporateidcardfronturl) {
        this.corporateidcardfronturl = corporateidcardfronturl;
    }

    public String getCorporateidcardbackurl() {
        return corporateidcardbackurl;
    }

    public void setCorporateidcardbackurl(String corporateidcardbackurl) {
        this.corporateidcardbackurl = corporateidcardbackurl;
    }

    public String getCorporatepersonauthurl() {
        return corporatepersonauthurl;
    }

    public void setCorporatepersonauthurl(String corporatepersonauthurl) {
        this.corporatepersonauthurl = corporatepersonauthurl;
    }

    public String getBusinesslicenseurl() {
        return businesslicenseurl;
    }

    public void setBusinesslicenseurl(String businesslicenseurl) {
        this.businesslicenseurl = businesslicenseurl;
    }

    public String getAccountid() {
        return accountid;
    }

    public int getBankaccountstatus() {
        return bankaccountstatus;
    }

    public HashMap<String, String> getBankcardfronturls() {
        // Returns null when the field is null. Otherwise every call builds a new map, so changes
        // to the returned map do not reach the stored text. For example, stored text
        // {"front":"a.jpg"} gives a map with one entry, front mapped to a.jpg.
        HashMap<String, String> value = null;
        if (this.bankcardfronturls != null) {
            // The anonymous TypeToken subclass keeps the HashMap<String, String> type arguments
            // that erasure would otherwise drop, so Gson builds a map with string keys and string
            // values. This local named type hides the int field type inside this block, where
            // this.type would still reach the field.
            Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();
            // Text that is malformed or is not a JSON object makes fromJson throw an unchecked
            // JsonSyntaxException, which passes straight to the caller.
            value = new Gson().fromJson(this.bankcardfronturls, type);
        }
        return value;
    }

    public String getBankid() {
        return bankid;
    }

    public String getIdcardbackurl() {
        return idcardbackurl;
    }

    public String getIdcardfronturl() {
        return idcardfronturl;
    }

    public String getPersonphotourl() {
        return personphotourl;
    }

    public int getType() {
        return this.type;
    }

    public void setAccountid(String accountid) {
        this.accountid = accountid;
    }

    public void setBankaccountstatus(int bankaccountstatus) {
        this.bankaccountstatus = bankaccountstatus;
    }

    public void setBankid(String bankid) {
        this.bankid = bankid;
    }

    public void setIdcardbackurl(String idcardbackurl) {
        this.idcardbackurl = idcardbackurl;
    }

    public void setIdcardfronturl(String idcardfronturl) {
        this.idcardfronturl = idcardfronturl;
    }

    public void setPersonphotourl(String personphotourl) {
        this.personphotourl = personphotourl;
    }

    public void setType(int type) {
        this.type = type;
    }
}
