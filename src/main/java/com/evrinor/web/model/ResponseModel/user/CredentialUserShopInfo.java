/*
 * Serializable record of a shop and its credential details: contact data, company registration
 * strings, status ints and two JSON-encoded text fields. Most accessors read or write their field
 * directly. Attachement and Pictures are stored as raw JSON strings and turned into lists only on
 * demand, by getAttachement and getPictureArrs, each of which builds a new Gson and parses afresh
 * on every call. Edits to a returned list therefore never reach the stored string; to change it,
 * pass new JSON text to the matching setter.
 */
package com.evrinor.web.model.ResponseModel.user;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class CredentialUserShopInfo implements Serializable {

    private int ShopId;
    private int MerchantType;
    private String Logo;
    private String ShopName;
    private String Phone;
    private String Address;
    private String Description;
    /**
     * CredentialsStatus and Status are two independent ints; nothing here keeps them in step.
     */
    private int CredentialsStatus;
    private String CompanyName;//企业名称
    private String LegalRepresentative;//法定代表人
    private int Status;
    private String Pictures;//主体图片内容
    /**
     * A long, so counts beyond the int range are kept.
     */
    private long NewStaffCount;

    private String AuditedName;//被审核人员的名字
    private String BusinessScope;//经营范围
    private String CompanyAddress;//公司地址
    private String CompanyArea;
    private String Capital;//注册资本
    private String OrgCode;//组织机构代码
    /**
     * Kept as an unparsed string; no date format is assumed or checked here.
     */
    private String LicenseDate;//组织机构有效期Tip
    private String OperateStatus;//经营状态
    /**
     * Set as text by setAttachement, but read back only as a parsed list through getAttachement.
     */
    private String Attachement;//文件内容

    /**
     * The anonymous TypeToken subclass keeps the generic element type so Gson builds
     * AttachementInfo objects rather than maps. A null or empty Attachement yields null rather
     * than an empty list, and malformed JSON makes Gson throw JsonSyntaxException.
     */
    public ArrayList<AttachementInfo> getAttachement() {
        Type type = new TypeToken<ArrayList<AttachementInfo>>(){}.getType();
        Gson gson = new Gson();
        return gson.fromJson(Attachement, type);
    }

    public void setAttachement(String attachement) {
        Attachement = attachement;
    }

    public String getOperateStatus() {
        return OperateStatus;
    }

    public void setOperateStatus(String operateStatus) {
        OperateStatus = operateStatus;
    }

    public String getLicenseDate() {
        return LicenseDate;
    }

    public void setLicenseDate(String licenseDate) {
        LicenseDate = licenseDate;
    }

    public String getOrgCode() {
        return OrgCode;
    }

    public void setOrgCode(String orgCode) {
        OrgCode = orgCode;
    }

    public String getCapital() {
        return Capital;
    }

    public void setCapital(String capital) {
        Capital = capital;
    }

    public String getCompanyArea() {
        return CompanyArea;
    }

    public void setCompanyArea(String companyArea) {
        CompanyArea = companyArea;
    }

    public String getCompanyAddress() {
        return CompanyAddress;
    }

    public void setCompanyAddress(String companyAddress) {
        CompanyAddress = companyAddress;
    }

    public String getBusinessScope() {
        return BusinessScope;
    }

    public void setBusinessScope(String businessScope) {
        BusinessScope = businessScope;
    }

    public String getAuditedName() {
        return AuditedName;
    }

    public void setAuditedName(String auditedName) {
        AuditedName = auditedName;
    }

    public long getNewStaffCount() {
        return NewStaffCount;
    }

    public void setNewStaffCount(long newStaffCount) {
        NewStaffCount = newStaffCount;
    }

    public String getPictures() {
        return Pictures;
    }

    public void setPictures(String pictures) {
        Pictures = pictures;
    }

    /**
     * Parses Pictures as a JSON array of strings, so ["a.jpg","b.jpg"] yields a two-element list.
     * A null or empty Pictures gives null, and malformed text throws JsonSyntaxException;
     * getPictures still returns the raw text.
     */
    public ArrayList<String> getPictureArrs() {

        Type type = new TypeToken<ArrayList<String>>(){}.getType();
        Gson gson = new Gson();
        return gson.fromJson(Pictures, type);
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public int getMerchantType() {
        return MerchantType;
    }

    public void setMerchantType(int merchantType) {
        MerchantType = merchantType;
    }

    public int getShopId() {
        return ShopId;
    }

    public void setShopId(int shopId) {
        ShopId = shopId;
    }

    public String getLogo() {
        return Logo;
    }

    public void setLogo(String logo) {
        Logo = logo;
    }

    public String getShopName() {
        return ShopName;
    }

    public void setShopName(String shopName) {
        ShopName = shopName;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public int getCredentialsStatus() {
        return CredentialsStatus;
    }

    public void setCredentialsStatus(int credentialsStatus) {
        CredentialsStatus = credentialsStatus;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    public String getLegalRepresentative() {
        return LegalRepresentative;
    }

    public void setLegalRepresentative(String legalRepresentative) {
        LegalRepresentative = legalRepresentative;
    }
}
