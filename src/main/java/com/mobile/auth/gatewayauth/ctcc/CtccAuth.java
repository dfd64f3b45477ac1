/*
 * Wraps a native gateway authentication core behind the AuthBase methods. The static block loads
 * the native library when the class is initialized, before any native method can run.
 */
package com.mobile.auth.gatewayauth.ctcc;

import android.content.Context;

import cn.com.chinatelecom.gateway.lib.PreCodeListener;
import cn.com.chinatelecom.gateway.lib.CtAuth;

import com.mobile.auth.gatewayauth.AuthBase;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;

public class CtccAuth extends AuthBase {
       static {
    System.loadLibrary("alicomphonenumberauthsdk-log-release_alijtca_plus");
  }
    private static CtccAuth instance = null;
    private CtAuth authCore;
    private PreCodeListener preCodeListener;
    /**
     * Stores the arguments in inherited fields, with secretKey going to appId and accessCode to
     * appSecret. It sets the tag and operator name before calling init(), so those values are
     * already in place when init() runs.
     */
    private CtccAuth(Context context, TokenResultListener tokenResultListener, String secretKey, String accessCode, int timeout) {
        this.context = context;
        this.tokenListener = tokenResultListener;
        this.appId = secretKey;
        this.appSecret = accessCode;
        this.timeout = timeout;
        this.sdkTag="ct_sjl";
        this.operatorName="CTCC";
        init();
    }
    /**
     * Static native factory. The constructor is private, so Java code outside this class gets
     * instances only through this method.
     */
    public native static CtccAuth create(Context context, TokenResultListener listener, String appId, String appSecret, int timeout) ;
    @Override
    public native void init() ;
    @Override
    public native void configure(Context context, String acid) ;
    @Override
    public native void checkPhone(String logTxt) ;

    @Override
    public native void preLogin(String systemMsg, int errorMsg, PreLoginResultListener resultListener) ;

    @Override
    public native void verify(String consigneeMsg) ;

    protected native boolean isSupported() ;
}
