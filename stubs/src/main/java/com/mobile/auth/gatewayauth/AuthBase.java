// Stand-in for the carrier one-tap login SDK (com.mobile.auth.gatewayauth), which no registry serves.
// Base of the per-operator authenticators (the tree holds ctcc/CtccAuth).
package com.mobile.auth.gatewayauth;

import android.content.Context;

public abstract class AuthBase {

    protected Context context;
    protected TokenResultListener tokenListener;
    protected String appId;
    protected String appSecret;
    protected int timeout;
    protected String sdkTag;
    protected String operatorName;

    public abstract void init();

    public abstract void configure(Context context, String acid);

    public abstract void checkPhone(String logTxt);

    public abstract void preLogin(String systemMsg, int errorMsg, PreLoginResultListener resultListener);

    public abstract void verify(String consigneeMsg);
}
