/*
 * Single entry point for getting a phone-number auth token. A lazily built singleton holds the
 * application context and one result listener, picks one of three auth objects from the first
 * vendor config, and reports failures to that listener as JSON. init reads the SIM phone number
 * and whether the SIM and mobile data allow 4G auth. onDestroy releases whichever auth objects
 * were built and drops the singleton, so the next getInstance call builds a fresh helper with new
 * arguments.
 */
package com.dorsarix.phonenumberauthsdk.gatewayauth;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.alibaba.fastjson.JSON;
import com.dorsarix.phonenumberauthsdk.gatewayauth.cmcc.CmccAuth;
import com.dorsarix.phonenumberauthsdk.gatewayauth.util.NetworkUtil;
import com.dorsarix.phonenumberauthsdk.gatewayauth.util.PhoneNumberUtil;
import com.dorsarix.phonenumberauthsdk.gatewayauth.util.LogUtil;
import com.dorsarix.phonenumberauthsdk.gatewayauth.model.InitResult;
import com.dorsarix.phonenumberauthsdk.gatewayauth.model.TokenFailRet;
import com.dorsarix.phonenumberauthsdk.gatewayauth.model.VendorConfig;

import java.util.List;

public class DorsarixAuthHelper {

    /**
     * volatile so that the double-checked lock in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile DorsarixAuthHelper sInstance = null;

    private Context mContext;
    private TokenResultListener mListener;
    private com.dorsarix.phonenumberauthsdk.gatewayauth.ctcc.CtccAuth mCtAuth;
    private CmccAuth mCmAuth;
    private com.dorsarix.phonenumberauthsdk.gatewayauth.cucc.CuccAuth mCuAuth;

    private DorsarixAuthHelper(Context context, TokenResultListener listener){
        // Keeping the application context rather than the caller's context means the static
        // singleton does not hold on to an Activity.
        mContext = context.getApplicationContext();
        mListener = listener;
    }

    /**
     * Only the first call's context and listener are used; later calls return the same instance
     * and ignore their arguments until onDestroy clears sInstance.
     */
    public static DorsarixAuthHelper getInstance(Context context, TokenResultListener listener){
        if(sInstance == null){
            synchronized (DorsarixAuthHelper.class){
                if(sInstance == null){
                    sInstance = new DorsarixAuthHelper(context, listener);
                }
            }
        }
        return sInstance;
    }
    /**
     * 版本号
     */
    public String getVersion() {
        return "2.0";
    }
    
    /**
     * 开启／关闭调试模式
     *
     * @param isOn: enable/disable
     */
    public void setDebugMode(boolean isOn) {
        // The switch lives in LogUtil's static setting, so it is not tied to this instance.
        LogUtil.setDebugMode(isOn);
    }

    /**
     * 获取授权码
     */
    public void getAuthToken(List<VendorConfig> configList){
        // A null or empty list fails at once through the listener with a JSON-serialized
        // TokenFailRet, and no auth object is created.
        if(configList == null || configList.size() ==0){
            TokenFailRet ret = new TokenFailRet();
            ret.setMsg("TokenFailedRet: vendor config illegal!");
            mListener.onTokenFailed(JSON.toJSONString(ret));
            return;
        }
        // Only the first config entry is read; its vendor key, passed through ConfigReader.read with its key
        // param, picks which auth object is built.
        if("cm_zyhl".equals(com.dorsarix.phonenumberauthsdk.gatewayauth.util.ConfigReader.read(configList.get(0).getVendorKey(), configList.get(0).getKeyParam()))){
            // The access id and secret go through the same ConfigReader.read step with the same key param before
            // they are handed on.
            mCmAuth = CmccAuth.create(mContext, mListener,
                    com.dorsarix.phonenumberauthsdk.gatewayauth.util.ConfigReader.read(configList.get(0).getVendorAccessId(), configList.get(0).getKeyParam()),
                    com.dorsarix.phonenumberauthsdk.gatewayauth.util.ConfigReader.read(configList.get(0).getVendorAccessSecret(), configList.get(0).getKeyParam()));
            // The built object is kept in its field so onDestroy can release it; requestToken
            // reports through the same listener.
            mCmAuth.requestToken();
        } else if("cu_xw".equals(com.dorsarix.phonenumberauthsdk.gatewayauth.util.ConfigReader.read(configList.get(0).getVendorKey(), configList.get(0).getKeyParam()))){
            mCuAuth = com.dorsarix.phonenumberauthsdk.gatewayauth.cucc.CuccAuth.create(mContext, mListener,
                    com.dorsarix.phonenumberauthsdk.gatewayauth.util.ConfigReader.read(configList.get(0).getVendorAccessId(), configList.get(0).getKeyParam()),
                    com.dorsarix.phonenumberauthsdk.gatewayauth.util.ConfigReader.read(configList.get(0).getVendorAccessSecret(), configList.get(0).getKeyParam()));
            mCuAuth.requestToken();
        } else if("ct_sjl".equals(com.dorsarix.phonenumberauthsdk.gatewayauth.util.ConfigReader.read(configList.get(0).getVendorKey(), configList.get(0).getKeyParam()))){
            mCtAuth = com.dorsarix.phonenumberauthsdk.gatewayauth.ctcc.CtccAuth.create(mContext, mListener,
                    com.dorsarix.phonenumberauthsdk.gatewayauth.util.ConfigReader.read(configList.get(0).getVendorAccessId(), configList.get(0).getKeyParam()),
                    com.dorsarix.phonenumberauthsdk.gatewayauth.util.ConfigReader.read(configList.get(0).getVendorAccessSecret(), configList.get(0).getKeyParam()));
            mCtAuth.requestToken();
        } else {
            // A vendor key that matches none of the three literals ends in the same failure path
            // as an empty list, with a different message.
            TokenFailRet ret = new TokenFailRet();
            ret.setMsg("TokenFailedRet: vendor key illegal");
            mListener.onTokenFailed(JSON.toJSONString(ret));
        }
    }

    /**
     * 初始化
     * @return 初始化结果：本机号码、本机号码获取结果码，以及SIM卡就绪时是否可进行4G认证{@link InitResult}
     */
    public InitResult init(){
        // The number lookup and the 4G check are independent, so a "-1" number result can still
        // come with can4GAuth set to true.
        InitResult ret = new InitResult();
        String phone = PhoneNumberUtil.getSimPhoneNumber(mContext);
        // The codes -2 and -1 from getSimPhoneNumber mean no number is available, so the number is set to an
        // empty string.
        if("-2".equals(phone)){
            ret.setSimPhoneNumberRetCode(-2);
            ret.setSimPhoneNumber("");
        } else if("-1".equals(phone)){
            ret.setSimPhoneNumberRetCode(-1);
            ret.setSimPhoneNumber("");
        } else {
            ret.setSimPhoneNumberRetCode(0);
            // getSimPhoneNumber is called a second time here, instead of reusing phone.
            ret.setSimPhoneNumber(PhoneNumberUtil.getSimPhoneNumber(mContext));
        }
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // Only SIM_STATE_READY counts; absent, locked or unknown SIM states all give false.
        boolean isSIMReady = telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
        // 4G auth needs a ready SIM and mobile data; if the SIM is not ready, isMobileDataConnected is never called.
        ret.setCan4GAuth(isSIMReady && NetworkUtil.isMobileDataConnected(mContext));
        return ret;
    }

    /**
     * 资源释放
     */
    public void onDestroy(){
        // Each auth object is released and nulled only if it was built, so onDestroy can run
        // whether or not getAuthToken built anything.
        if(mCmAuth != null) {
            mCmAuth.release();
            mCmAuth = null;
        }
        if(mCuAuth != null) {
            mCuAuth.release();
            mCuAuth = null;
        }
        if(mCtAuth != null) {
            mCtAuth.release();
            mCtAuth = null;
        }
        mListener = null;
        // Clearing the static reference lets the next getInstance build a new helper with the
        // context and listener it is given then.
        sInstance = null;
    }
}
