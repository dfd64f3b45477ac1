/*
 * Declares the account, staff, shop and credential calls made to the server. Each returns a
 * BaseEntry whose type argument carries the payload, or a raw BaseEntry where no payload is typed.
 * Nearly every method declares UnsupportedEncodingException. loginWithTicket, loginWithPassword
 * and register, which all return a Token, also declare PackageManager.NameNotFoundException.
 * verifySmsCode declares no checked exception. The two nested enums give each red-dot kind the
 * string it carries, for use with markRedDotRead and markShopRedDotRead.
 */
package com.evrinor.web.api;

import android.content.pm.PackageManager;

import com.evrinor.web.model.RequestParameter.user.RegisterParams;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.Token;
import com.evrinor.web.model.ResponseModel.credentials.CredentialInfo;
import com.evrinor.web.model.ResponseModel.push.FlowAuthSettingInfo;
import com.evrinor.web.model.ResponseModel.qrcode.ShopQrCodeInfo;
import com.evrinor.web.model.ResponseModel.shop.ShopResultWithUrl;
import com.evrinor.web.model.ResponseModel.user.AccountCenterInfo;
import com.evrinor.web.model.ResponseModel.user.AttachementInfo;
import com.evrinor.web.model.ResponseModel.user.CenterShopInfo;
import com.evrinor.web.model.ResponseModel.user.CredentialUserShopInfo;
import com.evrinor.web.model.ResponseModel.user.EmployeeInfo;
import com.evrinor.web.model.ResponseModel.user.InviteStaffInfo;
import com.evrinor.web.model.ResponseModel.user.LoginOrRegisterInfo;
import com.evrinor.web.model.ResponseModel.user.ModuleInfo;
import com.evrinor.web.model.ResponseModel.user.RechargeStatusInfo;
import com.evrinor.web.model.ResponseModel.user.UserDetailInfo;
import com.evrinor.web.model.ResponseModel.user.UserPermission;
import com.evrinor.web.model.ResponseModel.user.UserRedDotInfo;
import com.evrinor.web.model.ResponseModel.user.WechatAuthInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public interface AppUserApi
{
    /**
     * Returns the module list as ModuleInfo items and takes no staff or shop argument.
     */
    BaseEntry<ArrayList<ModuleInfo>> getModules() throws UnsupportedEncodingException;

    /**
     * Permissions are fetched per staff id, so the caller needs the staff id first.
     */
    BaseEntry<UserPermission> getUserPermission(int staffId) throws UnsupportedEncodingException;

    /**
     * The first of three setting updates for one staff member. All three share the int key and
     * differ only in value types: int here, String and int in updateSettingValue, and two Strings
     * in updateSettingText.
     */
    BaseEntry updateSetting(int staffId, int key, int value) throws UnsupportedEncodingException;

    BaseEntry updateSettingValue(int staffId, int key, String value1, int value2) throws UnsupportedEncodingException;

    BaseEntry updateSettingText(int staffId, int key, String value1, String value2) throws UnsupportedEncodingException;

    /**
     * 修改员工姓名
     * @param staffId
     * @param staffName
     */
    BaseEntry updateStaffName(int staffId, String staffName) throws UnsupportedEncodingException;


    /**
     * Takes phone and email together in one call, keyed by staff id like updateStaffName.
     */
    BaseEntry updateContact(int staffId, String phone, String email) throws UnsupportedEncodingException;

    /**
     * 修改个人中心红点状态
     * @param redType
     */
    BaseEntry markRedDotRead(AccountRedType redType) throws UnsupportedEncodingException;

    /**
     * Unlike the staff updates around it, this takes no staff id.
     */
    BaseEntry updateShareName(String shareName) throws UnsupportedEncodingException;

    /**
     * 修改店铺红点状态
     * @param shopCode
     * @param redType
     */
    BaseEntry markShopRedDotRead(String shopCode, ShopRedType redType) throws UnsupportedEncodingException;

    /**
     * 获取用户的店铺中心
     * @param code
     */
    BaseEntry<ArrayList<CenterShopInfo>> getCenterShops(String dataFormat, String code) throws UnsupportedEncodingException;

    /**
     * 提交代理申请
     * @param name
     * @param phone
     * @param id
     */
    BaseEntry submitApply(String name, String phone, String id) throws UnsupportedEncodingException;

    /**
     * 登录或注册
     * @param phone
     * @param smsCode
     * @param inviteCode
     * @param imei
     */
    BaseEntry<LoginOrRegisterInfo> loginOrRegister(String phone, String smsCode, String inviteCode, String imei, String model) throws UnsupportedEncodingException;

    /**
     * 开店
     * @param realName
     * @param phone
     * @param pwd
     * @param code
     * @param shopName
     * @param shopAddress
     * @param images
     */
    BaseEntry submitRegistration(String realName, String phone, String pwd, String code , String shopName,
                                 String shopAddress, ArrayList<String> images, String proxyPhone, String remarks) throws UnsupportedEncodingException;

    /**
     * 开店(支持证件照提交)
     * @param realName
     * @param phone
     * @param pwd
     * @param code
     * @param shopName
     * @param shopAddress
     * @param images
     */
    BaseEntry submitRegistrationWithAttachments(String realName, String phone, String pwd, String code , String shopName,
                                 String shopAddress, ArrayList<String> images, String proxyPhone, String remarks, ArrayList<AttachementInfo> attachements) throws UnsupportedEncodingException;

    /**
     * 上传头像
     * @param name
     * @param file
     * @throws UnsupportedEncodingException
     */
    BaseEntry<String> uploadAvatar(String name, byte[] file) throws UnsupportedEncodingException;

    /**
     * 获取店铺地址
     * @param shopCode
     * @throws UnsupportedEncodingException
     */
    BaseEntry<ShopResultWithUrl> getShopUrl(String shopCode, int type)throws UnsupportedEncodingException;

    /**
     * 获取店铺信息
     * @param shopCode
     * @throws UnsupportedEncodingException
     */
    BaseEntry<String> getShopField(String shopCode, int type, String field)throws UnsupportedEncodingException;

    /**
     * Ticket login with a long timestamp. Callers must handle both declared checked exceptions, as
     * with loginWithPassword and register.
     */
    BaseEntry<Token> loginWithTicket(String ticket, long timeStamp) throws PackageManager.NameNotFoundException, UnsupportedEncodingException;

    BaseEntry<UserDetailInfo> getUserDetail() throws UnsupportedEncodingException;

    /**
     * removeEmployee and updateEmployee take an int staffId, while getEmployee takes staffId as a
     * String together with shopCode, so callers convert as needed.
     */
    BaseEntry removeEmployee(int staffId) throws UnsupportedEncodingException;

    BaseEntry updateEmployee(int staffId, String name, String localEmail) throws UnsupportedEncodingException;

    /**
     * Takes a code string rather than a staff id.
     */
    BaseEntry cancelStaff(String code) throws UnsupportedEncodingException;

    /**
     * Pairs a phone with an SMS code. checkCode and verifyCode take only the code, while
     * verifySmsCode takes both and returns a String payload.
     */
    BaseEntry bindAccount(String phone, String smsCode) throws UnsupportedEncodingException;

    /**
     * Takes the old password and the new one twice, as original, new and confirm.
     */
    BaseEntry updatePassword(String originalPwd, String newPwd, String confirmPwd) throws UnsupportedEncodingException;

    BaseEntry<AccountCenterInfo> getAccountCenter() throws UnsupportedEncodingException;

    BaseEntry<ArrayList<FlowAuthSettingInfo>> getFlowAuthSettings(int staffId)  throws UnsupportedEncodingException;

    BaseEntry checkCode(String smsCode) throws UnsupportedEncodingException;

    BaseEntry<EmployeeInfo> getEmployee(String shopCode, String staffId) throws UnsupportedEncodingException;

    BaseEntry logout() throws UnsupportedEncodingException;

    BaseEntry deleteItem(int id) throws UnsupportedEncodingException;

    /**
     * auditUser and deleteUser both take the same shopId and userId pair as Strings.
     */
    BaseEntry auditUser(String shopId, String userId) throws UnsupportedEncodingException;

    BaseEntry disableFlowAuth(int staffId) throws UnsupportedEncodingException;

    BaseEntry deleteUser(String shopId, String userId) throws UnsupportedEncodingException;

    /**
     * Password login also receives the device imei, as loginOrRegister does.
     */
    BaseEntry<Token> loginWithPassword(String phone, String password, String imei) throws PackageManager.NameNotFoundException, UnsupportedEncodingException;

    BaseEntry<ArrayList<EmployeeInfo>> getEmployees() throws UnsupportedEncodingException;

    /**
     * Shop-scoped version of getEmployees; searchEmployees filters by phone instead.
     */
    BaseEntry<ArrayList<EmployeeInfo>> getEmployeesByShop(String shopCode) throws UnsupportedEncodingException;

    /**
     * Returns an InviteStaffInfo built from the given phone, name and shop id.
     */
    BaseEntry<InviteStaffInfo> inviteStaff(String phone, String name, String shopId) throws UnsupportedEncodingException;

    BaseEntry<CredentialUserShopInfo> getCredentialShop(String shopCode) throws UnsupportedEncodingException;

    BaseEntry<String> getUserToken() throws UnsupportedEncodingException;

    BaseEntry applyToAudit(String shopId) throws UnsupportedEncodingException;

    BaseEntry refreshToken() throws UnsupportedEncodingException;

    BaseEntry deleteShop(String shopId) throws UnsupportedEncodingException;

    /**
     * The payload is a single Integer.
     */
    BaseEntry<Integer> getShopCommissionScheme() throws UnsupportedEncodingException;

    BaseEntry queryRecord(String id) throws UnsupportedEncodingException;

    BaseEntry verifyCode(String smsCode) throws UnsupportedEncodingException;

    BaseEntry<WechatAuthInfo> getWechatAuth() throws UnsupportedEncodingException;

    BaseEntry bindWechat(String code) throws UnsupportedEncodingException;

    BaseEntry<String> getShareText() throws UnsupportedEncodingException;

    BaseEntry<ArrayList<EmployeeInfo>> searchEmployees(String phone) throws UnsupportedEncodingException;

    BaseEntry<UserRedDotInfo> getRedDotInfo() throws UnsupportedEncodingException;

    /**
     * Takes a qrcode string yet returns the same CredentialUserShopInfo type that
     * getCredentialShop returns for a shop code.
     */
    BaseEntry<CredentialUserShopInfo> getShopByCode(String qrcode)throws  UnsupportedEncodingException;

    BaseEntry<UserDetailInfo> getUserProfile() throws UnsupportedEncodingException;

    BaseEntry<ShopQrCodeInfo> getShopQrCode(String shopCode)
            throws UnsupportedEncodingException;

    /**
     * Carries a Boolean payload. checkAuthorization submits a code and returns no typed payload.
     */
    BaseEntry<Boolean> isAuthorized() throws UnsupportedEncodingException;

    BaseEntry checkAuthorization(String code) throws UnsupportedEncodingException;

    BaseEntry<Token> register(RegisterParams params) throws PackageManager.NameNotFoundException, UnsupportedEncodingException;

    /**
     * The only method here without a throws clause, so callers need no catch block for checked
     * exceptions.
     */
    BaseEntry<String> verifySmsCode(String phone, String smsCode);

    /**
     * Answers the inviter-code check with an Integer payload.
     */
    BaseEntry<Integer> checkInviterCode(String inviterCode) throws UnsupportedEncodingException;

    /**
     * 个人中心红点字段
     */
    public enum AccountRedType{
        //消息中心
        NewMsg("NewMsg"),
        //活动中心
        ActCenter("ActCenter"),
        //首页
        MenuHome("MenuHome"),
        //订单
        MenuOrder("MenuOrder"),
        //分红
        MenuDevidend("MenuDevidend"),
        //交易流水
        TradeFlow("TradeFlow"),
        //朋友
        MenuFriend("MenuFriend"),
        //顾客申请
        PriceCustomerApply("PriceCustomerApply"),
        //查价中心
        PriceProudctViewLog_NewOpenId("PriceProudctViewLog_NewOpenId");
        /**
         * Holds each constant's string, which equals the constant name for every value here.
         * Because it is a separate field, renaming a constant does not change it.
         */
        public String typeStr;
        AccountRedType(String typeStr){
            this.typeStr = typeStr;
        }
    }

    /**
     * 店铺红点字段
     */
    public enum ShopRedType{
        //员工
        NewStaff("NewStaff"),
        //活动中心
        ActCenter("ActCenter");
        /**
         * Same scheme as AccountRedType.typeStr, for the two shop-level red-dot kinds.
         */
        public String typeStr;
        ShopRedType(String typeStr){
            this.typeStr = typeStr;
        }
    }

    /** Submits the shop's credential items that are set (shopId and isLegalPerson always). */
    BaseEntry submitCredentials(CredentialInfo credentialInfo) throws UnsupportedEncodingException;

    /** The shop's credentials with their audit status. */
    BaseEntry<CredentialInfo> getCredentials(int shopId) throws UnsupportedEncodingException;

    /** The signed-in account's real (ID) name. */
    BaseEntry<String> getIdName() throws UnsupportedEncodingException;
    /** Whether the shop may purchase (RechargeStatus 1), with its small store's product page. */
    BaseEntry<RechargeStatusInfo> getRechargeStatus() throws UnsupportedEncodingException;
}
