/*
 * Wraps the account, shop, staff and credential calls of a remote HTTP service for an Android app.
 * Nearly every method builds a fresh RequestParams, posts it to a fixed server path through the
 * inherited requestPost, writes the reply to the log and turns the JSON into a BaseEntry with
 * Gson. The TypeToken picked in each method decides what the data field becomes. The only state
 * shared between calls is the inherited requestCode serial, which updateContact sets and which
 * updateEmployee, updateSettingText, updatePassword, loginOrRegister and submitApply send back. A
 * few methods send nothing themselves and delegate instead: getShopField, submitRegistration,
 * register, verifySmsCode and getIdName.
 */
package com.evrinor.web.api.impl;

import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.evrinor.dh.prefs.SystemProps;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.util.DeviceUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.RequestParameter.user.RegisterParams;
import com.evrinor.web.model.ResponseModel.Token;
import com.evrinor.web.model.ResponseModel.credentials.CredentialInfo;
import com.evrinor.web.model.RequestParameter.credentials.CredentialParams;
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
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

import cn.com.beltebex.lib.until.CommonUtils;
import cn.com.beltebex.lib.until.HashUtils;

/**
 * Declares no fields of its own, so TAG, requestCode and the request helpers all come from
 * HttpApiClient. Every method makes its own RequestParams and Gson, and nothing carries over
 * between calls apart from requestCode.
 */
public class AppUserApiImpl extends HttpApiClient implements AppUserApi { 
 
	/**
	 * Sends the int userId as decimal text (for example 42 becomes "42") and expects
	 * UserPermission data back.
	 */
	@Override
	public BaseEntry<UserPermission> getUserPermission(int userId) throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
	    
		params.addParam("userId", userId + "");
	    
	    // Log.i writes the whole reply body to the Android log at info level; most methods below
	    // do the same with their own label.
	    String json = super.requestPost("/UserPermission/GetBasicPermissionByUser",params);
	    
	    Log.i(TAG, "getBasicPermissionByUser json:" + json);
	    
		// The anonymous TypeToken subclass keeps the generic argument at runtime, so Gson builds a
		// UserPermission for the data field instead of a generic map; every parse in this class
		// relies on the same pattern.
		Type type = new TypeToken<BaseEntry<UserPermission>>() {}.getType();
	    
		// Gson returns null for a null json string, so callers get null instead of an entry when
		// no body came back.
		return (BaseEntry<UserPermission>) new Gson().fromJson(json, type);
	}

	/**
	 * Posts the int argument as "type" to /Shop/ApplyModule and expects only status and message
	 * back. The local variable is named type2 because the parameter already uses the name type.
	 */
	@Override
	public BaseEntry removeEmployee(int type) throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
	    
		params.addParam("type", type+"");
	    
	    String json = super.requestPost("/Shop/ApplyModule",params);
	    
	    Log.i(TAG, "openModule json:" + json);
	    
		// With the raw BaseEntry type, any data in the reply is parsed as Gson's default for
		// Object: JSON objects become maps and numbers become Double, so 5 arrives as 5.0.
		Type type2 = new TypeToken<BaseEntry>() {}.getType();
	    
		return (BaseEntry) new Gson().fromJson(json, type2);
	}

	/**
	 * Sends no parameters and reads the data as a list of ModuleInfo; if the reply has no data,
	 * Gson leaves that field null.
	 */
	@Override
	public BaseEntry<ArrayList<ModuleInfo>> getModules() throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
	    
	    String json = super.requestPost("/Shop/GetModules",params);
	    
	    Log.i(TAG, "getModules json:" + json);
	    
		Type type = new TypeToken<BaseEntry<ArrayList<ModuleInfo>>>() {}.getType();
	    
		return (BaseEntry<ArrayList<ModuleInfo>>) new Gson().fromJson(json, type);
	}

	/**
	 * The key "CommissionScheme" starts with a capital letter, unlike every other key here, and is
	 * sent exactly as written. getShopCommissionScheme reads the value back from the matching V2
	 * path.
	 */
	@Override
	public BaseEntry disableFlowAuth(int commissionScheme) throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
	    
		params.addParam("CommissionScheme", commissionScheme+ "");

	    
	    String json = super.requestPost("/Shop/SetShopCommissionSchemeV2",params);
	    
	    Log.i(TAG, "setShopCommissionScheme json:" + json);
	    
		Type type = new TypeToken<BaseEntry>() {}.getType();
	    
		return (BaseEntry) new Gson().fromJson(json, type);
	}

	/**
	 * The counterpart of disableFlowAuth: it reads the scheme back as an Integer, so a JSON number
	 * such as 2 arrives boxed as 2.
	 */
	@Override
	public BaseEntry<Integer> getShopCommissionScheme() throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
	    
	    String json = super.requestPost("/Shop/GetShopCommissionSchemeV2",params);
	    
	    Log.i(TAG, "getShopCommissionScheme json:" + json);
	    
		Type type = new TypeToken<BaseEntry<Integer>>() {}.getType();
	    
		return (BaseEntry<Integer>) new Gson().fromJson(json, type);
	}

	/**
	 * Posts the shareName argument unchanged under the same key.
	 */
	@Override
	public BaseEntry updateShareName(String shareName) throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
	    
		params.addParam("shareName", shareName);

	    
	    String json = super.requestPost("/Account/UpdateShareName",params);
	    
	    Log.i(TAG, "updateShareName json:" + json);
	    
		Type type = new TypeToken<BaseEntry>() {}.getType();
	    
		return (BaseEntry) new Gson().fromJson(json, type);
	}

	/**
	 * Posts to /Account/Login with the login name and HashUtils.hash applied to the password, so
	 * the argument itself is not posted. The reply is parsed as a list of CenterShopInfo.
	 */
	@Override
	public BaseEntry<ArrayList<CenterShopInfo>> getCenterShops(String loginName,String password) throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
	    
		params.addParam("loginName", loginName);
		params.addParam("password", HashUtils.hash(password));

	    String json = super.requestPost("/Account/Login",params);
	    
	    Log.i(TAG, "login json:" + json);
	    
		Type type = new TypeToken<BaseEntry<ArrayList<CenterShopInfo>>>() {}.getType();
	    
		return (BaseEntry<ArrayList<CenterShopInfo>>) new Gson().fromJson(json, type);
	}
	
	/**
	 * Sends the chosen shopId, userId and code together with a description of the device. The
	 * response is parsed as a Token.
	 */
	@Override
	public BaseEntry<Token> loginWithPassword(String shopId,String userId,String code) throws PackageManager.NameNotFoundException, UnsupportedEncodingException {
		RequestParams params = new RequestParams();
	    
		params.addParam("shopId", shopId);
		params.addParam("userId", userId);
		params.addParam("code", code);
		// The terminal value "3" is a fixed literal; loginWithTicket sends the same value, and
		// loginOrRegister sends it as terminalType.
		params.addParam("terminal", "3");
		params.addParam("terminalModel", Build.MODEL);
		params.addParam("terminalManufactor", Build.MANUFACTURER);
		// The version name comes from CommonUtils.getPackageInfo for the application instance. The
		// NameNotFoundException in the signature is not caught here and reaches the caller.
		params.addParam("appVersion", CommonUtils.getPackageInfo(WebApplication.getInstance()).versionName);
		params.addParam("uuid", DeviceUtil.getUuid(WebApplication.getInstance()));
		// Builds one string from the SDK level and the ROM version; on SDK level 30 it starts
		// "AndroidSDkVersion:30->AndroidRomInfo:" and ends with whatever SystemProps.getRomVersion
		// returns.
		params.addParam("osInfo", "AndroidSDkVersion:" + Build.VERSION.SDK_INT +"->AndroidRomInfo:" + SystemProps.getRomVersion());
	    
	    String json = super.requestPost("/Account/LoginShop",params);
	    
	    // the response carries the session token, so it is not written to the log
	    Log.i(TAG, "LoginShop response received");
	    
		Type type = new TypeToken<BaseEntry<Token>>() {}.getType();
	    
		return (BaseEntry<Token>) new Gson().fromJson(json, type);
	}
 
	/**
	 * Sends the same device fields as loginWithPassword, but with a token instead of shopId,
	 * userId and code, and posts to /Account/LoginByToken.
	 */
	@Override
	public BaseEntry<Token> loginWithTicket(String token, long pendingtime) throws PackageManager.NameNotFoundException, UnsupportedEncodingException {
		RequestParams params = new RequestParams();
	    
		params.addParam("token", token);
 
		// A pendingtime of 0 leaves the pendingTime key out entirely; any other value, such as
		// 1500, is sent as the text "1500".
		if (pendingtime != 0) {
			params.addParam("pendingTime", pendingtime + "");
		}
		params.addParam("terminal", "3");
		params.addParam("terminalModel", Build.MODEL);
		params.addParam("terminalManufactor", Build.MANUFACTURER);
		params.addParam("appVersion", CommonUtils.getPackageInfo(WebApplication.getInstance()).versionName);
		params.addParam("uuid", DeviceUtil.getUuid(WebApplication.getInstance()));
		params.addParam("osInfo", "AndroidSDkVersion:" + Build.VERSION.SDK_INT +"->AndroidRomInfo:" + SystemProps.getRomVersion());
	    
	    String json = super.requestPost("/Account/LoginByToken",params);
	    
	    // the response carries the session token, so it is not written to the log
	    Log.i(TAG, "LoginShop response received");
	    
		Type type = new TypeToken<BaseEntry<Token>>() {}.getType();
	    
		return (BaseEntry<Token>) new Gson().fromJson(json, type);
	}
	
	/**
	 * Posts the name and the identity number to /Account/IDAuth and expects only status and
	 * message back.
	 */
	@Override
	public BaseEntry bindAccount(String idName, String idNumber) throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
	    
		params.addParam("idName", idName);
		params.addParam("idNumber", idNumber);

	    
	    String json = super.requestPost("/Account/IDAuth",params);
	    
	    Log.i(TAG, "IDAuth json:" + json);
	    
		Type type = new TypeToken<BaseEntry>() {}.getType();
	    
		return (BaseEntry) new Gson().fromJson(json, type);
	}

	/**
	 * getIdName also calls this method and keeps only IDName from the result.
	 */
	@Override
	public BaseEntry<UserDetailInfo> getUserDetail() throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
	    
	    String json = super.requestPost("/Account/GetUser",params);
	    
	    Log.i(TAG, "getUser json:" + json);
	    
		Type type = new TypeToken<BaseEntry<UserDetailInfo>>() {}.getType();
	    
		return (BaseEntry<UserDetailInfo>) new Gson().fromJson(json, type);
	}

	/**
	 * Sends no parameters and reads AccountCenterInfo from /Account/GetAccount.
	 */
	@Override
	public BaseEntry<AccountCenterInfo> getAccountCenter() throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
	    
	    String json = super.requestPost("/Account/GetAccount",params);
	    
	    Log.i(TAG, "getAccount json:" + json);
	    
		Type type = new TypeToken<BaseEntry<AccountCenterInfo>>() {}.getType();
	    
		return (BaseEntry<AccountCenterInfo>) new Gson().fromJson(json, type);
	}

	/**
	 * Only posts to /Account/LoginOut; it leaves requestCode and any other inherited state as it
	 * was.
	 */
	@Override
	public BaseEntry logout() throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
	    
	    String json = super.requestPost("/Account/LoginOut",params);
	    
	    Log.i(TAG, "loginOut json:" + json);
	    
		Type type = new TypeToken<BaseEntry>() {}.getType();
	    
		return (BaseEntry) new Gson().fromJson(json, type);
	}
	
	/**
	 * Builds no request of its own: it passes mobile, type and smsToken on to the inherited
	 * sendSms and returns that method's result unchanged.
	 */
	@Override
	public BaseEntry<String> getShopField(String mobile,int type,String smsToken) throws UnsupportedEncodingException {
		return sendSms(mobile, type, "", "", smsToken);
	}

	/**
	 * Argument to key mapping: confirmPwd is posted as "mobile", HashUtils.hash(password) as
	 * "password", idCode as "idCode" and requestCode as "idFlow". This method is the only one that
	 * uses putParam instead of addParam.
	 */
	@Override
	public BaseEntry submitApply(String password, String confirmPwd,String idCode) throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
 
		// A null or empty confirmPwd leaves the "mobile" key out; idCode below follows the same
		// rule.
		if (confirmPwd!= null && !confirmPwd.equals("")) {
			params.putParam("mobile", confirmPwd);
		}
	    
		params.putParam("password", HashUtils.hash(password));
		
		if (idCode != null && !idCode.equals("")) {
			params.putParam("idCode", idCode);
		}
		
		// idFlow carries whatever serial requestCode holds at call time, for example the one that
		// updateContact stored last.
		params.putParam("idFlow", requestCode);
		
	    
	    String json = super.requestPost("/PayBankCard/SetPayPassword",params);
	    
	    Log.i(TAG, "setPayPassword:" + json);
	    
		Type type = new TypeToken<BaseEntry>() {}.getType();
	    
		return (BaseEntry) new Gson().fromJson(json, type);
	}

	/**
	 * Delegates with attachements set to null, so requests made through this method never contain
	 * the "attachement" key.
	 */
	@Override
	public BaseEntry submitRegistration(String shopName, String avata, String remarkname,
			String recordName,String address,String mallAssetID, ArrayList<String> tags,
			String shopLimit, String shopLegalPerson) throws UnsupportedEncodingException {
		return submitRegistrationWithAttachments(shopName, avata, remarkname, recordName, address, mallAssetID, tags, shopLimit, shopLegalPerson, null);
	}
	
	/**
	 * Arguments map to keys by position: shopName to shopId, avata to shopName, remarkname to
	 * logo, recordName to phone, mallAssetID to description, shopLimit to areaIds and
	 * shopLegalPerson to areaName. Only shopId is always sent; each other key is added only when
	 * its argument is non-null.
	 */
	@Override
	public BaseEntry submitRegistrationWithAttachments(String shopName, String avata, String remarkname,
			String recordName,String address,String mallAssetID, ArrayList<String> tags,
			String shopLimit, String shopLegalPerson, ArrayList<AttachementInfo> attachements) throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
	    
		params.addParam("shopId", shopName);
		
 
		if (avata!= null) {
			params.addParam("shopName", avata);
		}
		
		if (remarkname!= null) {
			params.addParam("logo", remarkname);
		}
		
		if (recordName!= null) {
			params.addParam("phone", recordName);
		}
		
		if (address!= null) {
			params.addParam("address", address);
		}
		
		if (mallAssetID!= null) {
			params.addParam("description", mallAssetID);
		}
		
		// A null or empty list sends no "pictures" key. Otherwise the list goes out as one JSON
		// array string, so ["a.jpg","b.jpg"] is posted as that exact text.
		if (tags != null && tags.size()>0) {
			params.addParam("pictures", new Gson().toJson(tags));
		}
		
		if (shopLimit!= null) {
			params.addParam("areaIds", shopLimit);
		}
		
		if (shopLegalPerson!= null) {
			params.addParam("areaName", shopLegalPerson);
		}
		
		// Attachments follow the same rule as tags: the key is skipped when the list is null or
		// empty, and otherwise the list is sent as one JSON string of AttachementInfo objects.
		if (attachements!= null && attachements.size()>0) {
			params.addParam("attachement", new Gson().toJson(attachements));
		}
	    
	    String json = super.requestPost("/Shop/UpdateShopInfo",params);
	    
	    Log.i(TAG, "updateShopInfo json:" + json);
	    
		Type type = new TypeToken<BaseEntry>() {}.getType();
	    
		return (BaseEntry) new Gson().fromJson(json, type);
	}

	/**
	 * Posts the argument as "mobile" to /Account/IsMobileExists; the answer is carried only in
	 * status and message.
	 */
	@Override
	public BaseEntry cancelStaff(String remarkName) throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
	    
		params.addParam("mobile", remarkName);

	    
	    String json = super.requestPost("/Account/IsMobileExists",params);
	    
	    Log.i(TAG, "IsMobileExists json:" + json);
	    
		Type type = new TypeToken<BaseEntry>() {}.getType();
	    
		return (BaseEntry) new Gson().fromJson(json, type);
	}

	/**
	 * Argument to key mapping: promotion is posted as idNumber, oldPwd as newMobile and newPwd as
	 * newSmsCode.
	 */
	@Override
	public BaseEntry updatePassword(String promotion, String oldPwd,String newPwd) throws UnsupportedEncodingException {
		 
		RequestParams params = new RequestParams();
		
		params.addParam("idNumber", promotion);
		params.addParam("newMobile", oldPwd);
		params.addParam("newSmsCode", newPwd);
		// String concatenation turns a null requestCode into the text "null", so that is what gets
		// sent before any serial has been stored.
		params.addParam("newSmsSN", "" + requestCode);
	    
	    String json = super.requestPost("/Account/UpdateMobile",params);
	    
	    Log.i(TAG, "updateMobile json:" + json);
	    
		Type type = new TypeToken<BaseEntry>() {}.getType();
	    
		return (BaseEntry) new Gson().fromJson(json, type);
	}

	/**
	 * Posts the argument as "avatar" to /Account/UpdateAvatar.
	 */
	@Override
	public BaseEntry checkCode(String mallAssetId) throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
	    
		params.addParam("avatar", mallAssetId);

	    
	    String json = super.requestPost("/Account/UpdateAvatar",params);
	    
	    Log.i(TAG, "updateAvatar json:" + json);
	    
		Type type = new TypeToken<BaseEntry>() {}.getType();
	    
		return (BaseEntry) new Gson().fromJson(json, type);
	}

	/**
	 * The only parameter is the password, which goes through HashUtils.hash before it is posted to
	 * /Account/UpdatePassword.
	 */
	@Override
	public BaseEntry bindWechat(String pwd) throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
	    
		params.addParam("password", HashUtils.hash(pwd));
	    
	    String json = super.requestPost("/Account/UpdatePassword",params);
	    
	    Log.i(TAG, "updatePassword json:" + json);
	    
		Type type = new TypeToken<BaseEntry>() {}.getType();
	    
		return (BaseEntry) new Gson().fromJson(json, type);
	}

	/**
	 * The first argument is posted as shopId and the second as userId; the result is one
	 * EmployeeInfo.
	 */
	@Override
	public BaseEntry<EmployeeInfo> getEmployee(String codeSureMobile,String pwd) throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
	    
		params.addParam("shopId", codeSureMobile);
		params.addParam("userId", pwd);
	    
	    String json = super.requestPost("/Shop/GetUserDetail",params);
	    
	    Log.i(TAG, "getUserDetail json:" + json);
	    
		Type type = new TypeToken<BaseEntry<EmployeeInfo>>() {}.getType();
	    
		return (BaseEntry<EmployeeInfo>) new Gson().fromJson(json, type);
	}

	/**
	 * Sends no parameters and parses WechatAuthInfo from the reply.
	 */
	@Override
	public BaseEntry<WechatAuthInfo> getWechatAuth() throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
	    
	    String json = super.requestPost("/Account/WechatAuthInfo",params);
	    
	    Log.i(TAG, "getWeChatAuthInfo json:" + json);
	    
		Type type = new TypeToken<BaseEntry<WechatAuthInfo>>() {}.getType();
	    
		return (BaseEntry<WechatAuthInfo>) new Gson().fromJson(json, type);
	}

	/**
	 * Same request and result shape as getEmployeesByShop; only the path differs (/Shop/GetUsers).
	 */
	@Override
	public BaseEntry<ArrayList<EmployeeInfo>> searchEmployees(String shopId) throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
	    
		params.addParam("shopId", shopId);
	    
	    String json = super.requestPost("/Shop/GetUsers",params);
	    
	    Log.i(TAG, "getEmployeeUsers json:" + json);
	    
		Type type = new TypeToken<BaseEntry<ArrayList<EmployeeInfo>>>() {}.getType();
	    
		return (BaseEntry<ArrayList<EmployeeInfo>>) new Gson().fromJson(json, type);
	}

	/**
	 * Posts shopId to /Shop/GetSubmittedUsers and reads a list of EmployeeInfo.
	 */
	@Override
	public BaseEntry<ArrayList<EmployeeInfo>> getEmployeesByShop(String shopId) throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
	    
		params.addParam("shopId", shopId);
	    
	    String json = super.requestPost("/Shop/GetSubmittedUsers",params);
	    
	    Log.i(TAG, "getSubmittedUsers json:" + json);
	    
		Type type = new TypeToken<BaseEntry<ArrayList<EmployeeInfo>>>() {}.getType();
	    
		return (BaseEntry<ArrayList<EmployeeInfo>>) new Gson().fromJson(json, type);
	}

	/**
	 * Takes no shop id, unlike the two list calls above, and reads /Shop/GetStaffs.
	 */
	@Override
	public BaseEntry<ArrayList<EmployeeInfo>> getEmployees() throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
	    
	    String json = super.requestPost("/Shop/GetStaffs",params);
	    
	    Log.i(TAG, "getStaffs json:" + json);
	    
		Type type = new TypeToken<BaseEntry<ArrayList<EmployeeInfo>>>() {}.getType();
	    
		return (BaseEntry<ArrayList<EmployeeInfo>>) new Gson().fromJson(json, type);
	}

	/**
	 * Argument to key mapping: id is posted as staffUserId, type as type, value as "id" and status
	 * as status. The numbers are sent as decimal text.
	 */
	@Override
	public BaseEntry updateSettingValue(int id,int type,  String value,int status) throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
	    
		params.addParam("staffUserId", id+"");
		params.addParam("type", type+ "");

		// A null value leaves the "id" key out; an empty string is still sent.
		if (value != null) {
			params.addParam("id", value);
		}

		params.addParam("status", status + "");
	    
	    String json = super.requestPost("/Shop/UpdateFlowAuthStatus",params);
	    
	    Log.i(TAG, "updateFlowAuthStatus json:" + json);
	    
		Type type2 = new TypeToken<BaseEntry>() {}.getType();
	    
		return (BaseEntry) new Gson().fromJson(json, type2);
	}

	/**
	 * Reads the settings that updateSettingValue changes, keyed by the same staffUserId.
	 */
	@Override
	public BaseEntry<ArrayList<FlowAuthSettingInfo>> getFlowAuthSettings(int userId) throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
	    
		params.addParam("staffUserId", userId+"");

	    
	    String json = super.requestPost("/Shop/GetFlowAuths",params);
	    
	    Log.i(TAG, "getFlowAuths json:" + json);
	    
		Type type = new TypeToken<BaseEntry<ArrayList<FlowAuthSettingInfo>>>() {}.getType();
	    
		return (BaseEntry<ArrayList<FlowAuthSettingInfo>>) new Gson().fromJson(json, type);
	}

	/**
	 * auditUser and deleteUser send the same two keys and differ only in their path.
	 */
	@Override
	public BaseEntry auditUser(String shopId, String userId) throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
	    
		params.addParam("shopId", shopId);
		params.addParam("userId", userId);

	    
	    String json = super.requestPost("/Shop/AuditUser",params);
	    
	    Log.i(TAG, "auditUser json:" + json);
	    
		Type type = new TypeToken<BaseEntry>() {}.getType();
	    
		return (BaseEntry) new Gson().fromJson(json, type);
	}

	/**
	 * Posts shopId and userId to /Shop/DeleteUser and expects only status and message back.
	 */
	@Override
	public BaseEntry deleteUser(String shopId, String userId) throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
	    
		params.addParam("shopId", shopId);
		params.addParam("userId", userId);

	    
	    String json = super.requestPost("/Shop/DeleteUser",params);
	    
	    Log.i(TAG, "deleteUser json:" + json);
	    
		Type type = new TypeToken<BaseEntry>() {}.getType();
	    
		return (BaseEntry) new Gson().fromJson(json, type);
	}

	/**
	 * recordName is posted as shopName and shopType as companyType. The reply is parsed as
	 * ShopResultWithUrl.
	 */
	@Override
	public BaseEntry<ShopResultWithUrl> getShopUrl(String recordName,int shopType) throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
	    
		params.addParam("shopName", recordName);
		params.addParam("companyType", shopType+"");

	    
	    String json = super.requestPost("/Credentials/AddShop",params);
	    
	    Log.i(TAG, "addShopWithShopType json:" + json);
	    
		Type type = new TypeToken<BaseEntry<ShopResultWithUrl>>() {}.getType();
	    
		return (BaseEntry<ShopResultWithUrl>) new Gson().fromJson(json, type);
	}

	/**
	 * Sends no parameters, and the data is a plain string.
	 */
	@Override
	public BaseEntry<String> getShareText() throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
	    
	    String json = super.requestPost("/Credentials/GetUrl",params);
	    
	    Log.i(TAG, "getUrl json:" + json);
	    
		Type type = new TypeToken<BaseEntry<String>>() {}.getType();
	    
		return (BaseEntry<String>) new Gson().fromJson(json, type);
	}

	/**
	 * The int shop id is posted as decimal text, and recordName as the new shopName.
	 */
	@Override
	public BaseEntry updateStaffName(int registCredentialShopId, String recordName) throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
	    
		params.addParam("shopId", registCredentialShopId+"");
		params.addParam("shopName", recordName);

	    
	    String json = super.requestPost("/Shop/UpdateShopName",params);
	    
	    Log.i(TAG, "updateShopName json:" + json);
	    
		Type type = new TypeToken<BaseEntry>() {}.getType();
	    
		return (BaseEntry) new Gson().fromJson(json, type);
	}

	/**
	 * The argument is posted as shopId to /Shop/GetShop. getShopByCode below reads the same result
	 * type by sid.
	 */
	@Override
	public BaseEntry<CredentialUserShopInfo> getCredentialShop(String smsCode) throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
	    
		params.addParam("shopId", smsCode);

	    
	    String json = super.requestPost("/Shop/GetShop",params);
	    
	    Log.i(TAG, "getShop json:" + json);
	    
		Type type = new TypeToken<BaseEntry<CredentialUserShopInfo>>() {}.getType();
	    
		return (BaseEntry<CredentialUserShopInfo>) new Gson().fromJson(json, type);
	}

	/**
	 * Posts the invite code as "sid" to /Shop/GetShopInfo and parses the same
	 * CredentialUserShopInfo.
	 */
	@Override
	public BaseEntry<CredentialUserShopInfo> getShopByCode(String inviteCode) throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
	    
		params.addParam("sid", inviteCode);

	    
	    String json = super.requestPost("/Shop/GetShopInfo",params);
	    
	    Log.i(TAG, "getShop json:" + json);
	    
		Type type = new TypeToken<BaseEntry<CredentialUserShopInfo>>() {}.getType();
	    
		return (BaseEntry<CredentialUserShopInfo>) new Gson().fromJson(json, type);
	}

	/**
	 * Posts the shop id as given to /Shop/ApplyToAudit.
	 */
	@Override
	public BaseEntry applyToAudit(String registCredentialShopId) throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
	    
		params.addParam("shopId", registCredentialShopId);

	    
	    String json = super.requestPost("/Shop/ApplyToAudit",params);
	    
	    Log.i(TAG, "applyCredentialToAudit json:" + json);
	    
		Type type = new TypeToken<BaseEntry>() {}.getType();
	    
		return (BaseEntry) new Gson().fromJson(json, type);
	}

	/**
	 * The int shop id is sent as decimal text to /Shop/CancelShopName.
	 */
	@Override
	public BaseEntry deleteItem(int registCredentialShopId) throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
	    
		params.addParam("shopId", registCredentialShopId+"");

	    
	    String json = super.requestPost("/Shop/CancelShopName",params);
	    
	    Log.i(TAG, "cancelShopName json:" + json);
	    
		Type type = new TypeToken<BaseEntry>() {}.getType();
	    
		return (BaseEntry) new Gson().fromJson(json, type);
	}

	/**
	 * Posts shopId to /Shop/DeleteShop.
	 */
	@Override
	public BaseEntry deleteShop(String shopId) throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
	    
		params.addParam("shopId", shopId);

	    
	    String json = super.requestPost("/Shop/DeleteShop",params);
	    
	    Log.i(TAG, "deleteShop json:" + json);
	    
		Type type = new TypeToken<BaseEntry>() {}.getType();
	    
		return (BaseEntry) new Gson().fromJson(json, type);
	}

	/**
	 * The argument is posted as shopId, and the reply is parsed as ShopQrCodeInfo.
	 */
	@Override
	public BaseEntry<ShopQrCodeInfo> getShopQrCode(String mobile) throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
	    
		params.addParam("shopId", mobile);

	    
	    String json = super.requestPost("/Shop/GetInviteStaffQrCode",params);
	    
	    Log.i(TAG, "getInviteStaffQrCode json:" + json);
	    
		Type type = new TypeToken<BaseEntry<ShopQrCodeInfo>>() {}.getType();
	    
		return (BaseEntry<ShopQrCodeInfo>) new Gson().fromJson(json, type);
	}

	/**
	 * Each of the three keys (shopId, shopSid, accountId) is added only when its argument is
	 * neither null nor empty. If all three are blank, the post carries none of them.
	 */
	@Override
	public BaseEntry<InviteStaffInfo> inviteStaff(String idNumber, String popId, String gameId) throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
		
		if (idNumber != null && !idNumber.equals("")) {
			params.addParam("shopId", idNumber);
		}
		if (popId != null && !popId.equals("")) {
			params.addParam("shopSid", popId);
		}
		if (gameId != null && !gameId.equals("")) {
			params.addParam("accountId", gameId);
		}
	    
	    String json = super.requestPost("/Shop/GetInviteStaffInfo",params);
	    
	    Log.i(TAG, "getInviteStaffQrCode json:" + json);
	    
		Type type = new TypeToken<BaseEntry<InviteStaffInfo>>() {}.getType();
	    
		return (BaseEntry<InviteStaffInfo>) new Gson().fromJson(json, type);
	}

	/**
	 * Posts shopId to /Shop/CancelUser; verifyCode sends the same key to /Shop/AddUser.
	 */
	@Override
	public BaseEntry queryRecord(String shopId) throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
	    
		params.addParam("shopId", shopId);

	    
	    String json = super.requestPost("/Shop/CancelUser",params);
	    
	    Log.i(TAG, "cancelUser json:" + json);
	    
		Type type = new TypeToken<BaseEntry>() {}.getType();
	    
		return (BaseEntry) new Gson().fromJson(json, type);
	}

	/**
	 * Posts shopId to /Shop/AddUser and expects only status and message back.
	 */
	@Override
	public BaseEntry verifyCode(String shopId) throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
	    
		params.addParam("shopId", shopId);

	    
	    String json = super.requestPost("/Shop/AddUser",params);
	    
	    Log.i(TAG, "addUser json:" + json);
	    
		Type type = new TypeToken<BaseEntry>() {}.getType();
	    
		return (BaseEntry) new Gson().fromJson(json, type);
	}

	/**
	 * Reads the counts as UserRedDotInfo from /Account/GetRedDotCount.
	 */
	@Override
	public BaseEntry<UserRedDotInfo> getRedDotInfo() throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
	    
	    String json = super.requestPost("/Account/GetRedDotCount",params);
	    
	    Log.i(TAG, "getRedDotCount json:" + json);
	    
		Type type = new TypeToken<BaseEntry<UserRedDotInfo>>() {}.getType();
	    
		return (BaseEntry<UserRedDotInfo>) new Gson().fromJson(json, type);
	}

	/**
	 * Sends the typeStr field of the given value. A null argument throws NullPointerException
	 * before any request is made.
	 */
	@Override
	public BaseEntry markRedDotRead(AccountRedType type)
			throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
	    
		params.addParam("type", type.typeStr);
	    
	    String json = super.requestPost("/Account/ClearRedDot",params);
	    
	    Log.i(TAG, "clearRedDot json:" + json);
	    
		Type type2 = new TypeToken<BaseEntry>() {}.getType();
	    
		return (BaseEntry) new Gson().fromJson(json, type2);
	}
	
	/**
	 * Works like markRedDotRead but also sends shopId and posts to the shop path; a null type
	 * likewise throws before sending.
	 */
	@Override
	public BaseEntry markShopRedDotRead(String shopId, ShopRedType type)
			throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
	    
		params.addParam("shopId", shopId);
		params.addParam("type", type.typeStr);
	    
	    String json = super.requestPost("/Shop/ClearRedDot",params);
	    
	    Log.i(TAG, "clearShopRedDot json:" + json);
	    
		Type type2 = new TypeToken<BaseEntry>() {}.getType();
	    
		return (BaseEntry) new Gson().fromJson(json, type2);
	}

	/**
	 * The argument is posted as messageId to /Account/ClearUserMsgDot.
	 */
	@Override
	public BaseEntry checkAuthorization(String UserKind) throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
	    
		params.addParam("messageId", UserKind);

	    
	    String json = super.requestPost("/Account/ClearUserMsgDot",params);
	    
	    Log.i(TAG, "clearUserMsgDot json:" + json);
	    
		Type type = new TypeToken<BaseEntry>() {}.getType();
	    
		return (BaseEntry) new Gson().fromJson(json, type);
	}

	/**
	 * Argument to key mapping: id is posted as mobile, checkIdentityWithPassword as smsCode,
	 * system as jToken, checkIdentityWithCode as carrier and version as accessCode. Each optional
	 * key is skipped when its argument is null or empty.
	 */
	@Override
	public BaseEntry<LoginOrRegisterInfo> loginOrRegister(String id,String checkIdentityWithPassword, String system,String checkIdentityWithCode, String version) throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
	    
		params.addParam("mobile", id);
		
		if (checkIdentityWithPassword != null && !checkIdentityWithPassword.equals("")) {
			params.addParam("smsCode", checkIdentityWithPassword);
		}
		
		if (system != null && !system.equals("")) {
			params.addParam("jToken", system);
		}
		
		if (checkIdentityWithCode != null && !checkIdentityWithCode.equals("")) {
			params.addParam("carrier", checkIdentityWithCode);
		}
		
		if (version != null && !version.equals("")) {
			params.addParam("accessCode", version);
		}
		// platform "a" and terminalType "3" are fixed and sent on every call.
		params.addParam("platform", "a");
		params.addParam("terminalType", "3");
		
		// smsSN repeats the current requestCode; a null serial is sent as the text "null".
		params.addParam("smsSN", "" + requestCode);
	    
	    String json = super.requestPost("/Account/LoginOrRegister",params);
	    
	    Log.i(TAG, "loginOrRegister json:" + json);
	    
		Type type = new TypeToken<BaseEntry<LoginOrRegisterInfo>>() {}.getType();
	    
		return (BaseEntry<LoginOrRegisterInfo>) new Gson().fromJson(json, type);
	}

	/**
	 * Reads a string from /Account/GetAccountMessage; refreshToken then posts to the matching
	 * delete path.
	 */
	@Override
	public BaseEntry<String> getUserToken() throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
	    
	    String json = super.requestPost("/Account/GetAccountMessage",params);
	    
	    Log.i(TAG, "getAccountMessage json:" + json);
	    
		Type type = new TypeToken<BaseEntry<String>>() {}.getType();
	    
		return (BaseEntry<String>) new Gson().fromJson(json, type);
	}

	/**
	 * Sends no parameters and expects only status and message back.
	 */
	@Override
	public BaseEntry refreshToken() throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
	    
	    String json = super.requestPost("/Account/DelAccountMessage",params);
	    
	    Log.i(TAG, "delAccountMessage json:" + json);
	    
		Type type = new TypeToken<BaseEntry>() {}.getType();
	    
		return (BaseEntry) new Gson().fromJson(json, type);
	}
	
	/**
	 * The three ints are posted as decimal text: attentionUserId as shopId, followerId as userId
	 * and followerAuth as isViceBoss.
	 */
	@Override
	public BaseEntry updateSetting(int attentionUserId, int followerId,
			int followerAuth) throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
	    
		params.addParam("shopId", attentionUserId+"");
		params.addParam("userId", followerId+"");
		params.addParam("isViceBoss", followerAuth+"");

	    
	    String json = super.requestPost("/Shop/SetViceBoss",params);
	    
	    Log.i(TAG, "setViceBoss json:" + json);
	    
		Type type = new TypeToken<BaseEntry>() {}.getType();
	    
		return (BaseEntry) new Gson().fromJson(json, type);
	}

	/**
	 * Parses the same UserDetailInfo type as getUserDetail, but from /Shop/GetBoss.
	 */
	@Override
	public BaseEntry<UserDetailInfo> getUserProfile() throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
	    
	    String json = super.requestPost("/Shop/GetBoss",params);
	    
	    Log.i(TAG, "getBoss json:" + json);
	    
		Type type = new TypeToken<BaseEntry<UserDetailInfo>>() {}.getType();
	    
		return (BaseEntry<UserDetailInfo>) new Gson().fromJson(json, type);
	}

	/**
	 * First of three steps, followed by updateEmployee and then updateSettingText. It stores the
	 * first six characters of a random UUID, so a UUID starting "1b4e28ba-..." gives the serial
	 * "1b4e28". name is posted as smsChannel and mobile as idCardSuffix.
	 */
	@Override
	public BaseEntry updateContact(int attentionUserId, String mobile, String name) throws UnsupportedEncodingException {
		// a new serial number is kept for the following check and update requests
		requestCode = UUID.randomUUID().toString().substring(0, 6);
		RequestParams params = new RequestParams();
	    
		params.addParam("shopId", attentionUserId+"");
		params.addParam("smsChannel", name);
		// The serial stored just above is sent here. Calling this method again replaces it, and
		// later steps then send the new value.
		params.addParam("smsSN", requestCode + "");
		params.addParam("idCardSuffix", mobile);
	    
	    String json = super.requestPost("/Shop/SendSMS4UpdateBoss",params);
	    
	    Log.i(TAG, "checkSMS4UpdateBoss json:" + json);
	    
		Type type = new TypeToken<BaseEntry>() {}.getType();
	    
		return (BaseEntry) new Gson().fromJson(json, type);
	}

	/**
	 * Second step: name is posted as smsCode and mobile as idCardSuffix, together with the serial
	 * from updateContact. The serial is read from this same object, so both calls must go through
	 * one instance.
	 */
	@Override
	public BaseEntry updateEmployee(int attentionUserId, String mobile, String name) throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
	    
		params.addParam("shopId", attentionUserId+"");
		params.addParam("smsCode", name);
		params.addParam("smsSN", requestCode + "");
		params.addParam("idCardSuffix", mobile);
	    
	    String json = super.requestPost("/Shop/CheckSMS4UpdateBoss",params);
	    
	    Log.i(TAG, "checkSMS4UpdateBoss json:" + json);
	    
		Type type = new TypeToken<BaseEntry>() {}.getType();
	    
		return (BaseEntry) new Gson().fromJson(json, type);
	}

	/**
	 * Last step: shouldFollowOthers is posted as newBossUserId, followOthers as smsCode and name
	 * as idCardSuffix, again with the stored serial.
	 */
	@Override
	public BaseEntry updateSettingText(int attentionUserId, int shouldFollowOthers, String followOthers,String name
    ) throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
	    
		params.addParam("shopId", attentionUserId+"");
		params.addParam("newBossUserId", shouldFollowOthers+"");
		params.addParam("smsCode", followOthers);
		params.addParam("smsSN", requestCode + "");
		params.addParam("idCardSuffix", name);
	    
	    String json = super.requestPost("/Shop/UpdateBoss",params);
	    
	    Log.i(TAG, "updateBoss json:" + json);
	    
		Type type = new TypeToken<BaseEntry>() {}.getType();
	    
		return (BaseEntry) new Gson().fromJson(json, type);
	}

	/**
	 * The data is read as a Boolean, so a JSON true or false maps directly.
	 */
	@Override
	public BaseEntry<Boolean> isAuthorized() throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
	    
	    String json = super.requestPost("/Shop/IsMarketingDealer",params);
	    
	    Log.i(TAG, "isMarketingDealer json:" + json);
	    
		Type type = new TypeToken<BaseEntry<Boolean>>() {}.getType();
	    
		return (BaseEntry<Boolean>) new Gson().fromJson(json, type);
	}

	/**
	 * Sends bytes rather than form fields through the inherited uploadImageBytes, with shopId as
	 * the one extra parameter. The data returned is a string.
	 */
	@Override
	public BaseEntry<String> uploadAvatar(String shopId, byte[] bytes) throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
	    
		params.addParam("shopId", shopId);
	    
	    String json = uploadImageBytes("/Shop/UploadCredentialsV2", bytes, params);
	    
	    Log.i(TAG, "UploadCredentialsV2 json:" + json);
	    
		Type type = new TypeToken<BaseEntry<String>>() {}.getType();
	    
		return (BaseEntry<String>) new Gson().fromJson(json, type);
	}

	/**
	 * Takes mobile, SMS code, password and inviter code from RegisterParams and passes them to the
	 * inherited registerByPhone together with the application instance.
	 */
	@Override
	public BaseEntry<Token> register(RegisterParams registerParams) throws PackageManager.NameNotFoundException, UnsupportedEncodingException {
		return registerByPhone(registerParams.getMobile(), registerParams.getSmsCode(), "", registerParams.getPassword(), "", "", registerParams.getInviterCode(), WebApplication.getInstance());
	}

	/**
	 * Passes both arguments to the inherited IscheckVCode and returns its result. Unlike the other
	 * methods, it declares no checked exception.
	 */
	@Override
	public BaseEntry<String> verifySmsCode(String phone, String smsCode) {
		return IscheckVCode(phone, smsCode);
	}

	/**
	 * The only method here that uses requestGet; the inviter code travels as a query parameter to
	 * /User/CheckInviterCode.
	 */
	@Override
	public BaseEntry<Integer> checkInviterCode(String inviterCode) throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();

		params.addParam("inviterCode", inviterCode);

	    String json = super.requestGet("/User/CheckInviterCode", params);

	    Log.i(TAG, "CheckInviterCode json:" + json);

		Type type = new TypeToken<BaseEntry<Integer>>() {}.getType();

		return (BaseEntry<Integer>) new Gson().fromJson(json, type);
	}

	/**
	 * Posts every credential item that is set, under its field name, with shopId and isLegalPerson.
	 */
	@Override
	public BaseEntry submitCredentials(CredentialInfo credentialInfo) throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();

		// The tree is built with CredentialParams as the declared type, so the key names follow
		// that type. Gson leaves out null fields by default, which is why unset items produce no
		// key.
		JsonObject fields = new Gson().toJsonTree(credentialInfo, CredentialParams.class).getAsJsonObject();
		for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
			// getAsString turns numbers and booleans into text, so 2 becomes "2" and true becomes
			// "true". A value that is itself a JSON object would throw
			// UnsupportedOperationException here.
			params.addParam(field.getKey(), field.getValue().getAsString());
		}

	    String json = super.requestPost("/Credentials/UploadCredentials",params);

	    Log.i(TAG, "submitCredentials:" + json);

		Type type = new TypeToken<BaseEntry>() {}.getType();

		return (BaseEntry) new Gson().fromJson(json, type);
	}

	/**
	 * The int shopId is sent as decimal text, and the reply is parsed as the CredentialInfo type
	 * that submitCredentials sends.
	 */
	@Override
	public BaseEntry<CredentialInfo> getCredentials(int shopId) throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();

		params.addParam("shopId", shopId + "");

	    String json = super.requestPost("/Credentials/GetCredentials",params);

	    Log.i(TAG, "getCredentials:" + json);

		Type type = new TypeToken<BaseEntry<CredentialInfo>>() {}.getType();

		return (BaseEntry<CredentialInfo>) new Gson().fromJson(json, type);
	}

	/**
	 * The account's real name: the IDName of /Account/GetUser, under that answer's status and message.
	 */
	@Override
	public BaseEntry<String> getIdName() throws UnsupportedEncodingException {
		// Each call makes a full /Account/GetUser request; nothing is cached between calls.
		BaseEntry<UserDetailInfo> user = getUserDetail();
		BaseEntry<String> result = new BaseEntry<String>();
		result.setStatus(user.getStatus());
		result.setMsg(user.getMsg());
		// When the reply has no data, the result keeps the copied status and message and leaves
		// its data null.
		if (user.getData() != null) {
			result.setData(user.getData().getIDName());
		}
		return result;
	}

	/**
	 * Sends no parameters and parses RechargeStatusInfo from /Shop/GetRechargeStatus.
	 */
	@Override
	public BaseEntry<RechargeStatusInfo> getRechargeStatus() throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();

	    String json = super.requestPost("/Shop/GetRechargeStatus",params);

	    Log.i(TAG, "getRechargeStatus:" + json);

		Type type = new TypeToken<BaseEntry<RechargeStatusInfo>>() {}.getType();

		return (BaseEntry<RechargeStatusInfo>) new Gson().fromJson(json, type);
	}
}
