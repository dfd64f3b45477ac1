// Stand-in for the carrier one-tap login SDK core used by the in-tree DorsarixAuthHelper (com.dorsarix.phonenumberauthsdk.gatewayauth); no registry serves it.
// Common part of the three operator authenticators (CmccAuth, CuccAuth, CtccAuth): no operator gateway is
// reachable here, so requestToken() answers onTokenFailed unless a test has handed in a token with setToken.
package com.dorsarix.phonenumberauthsdk.gatewayauth;

public abstract class VendorAuth {

    private static String token;

    private TokenResultListener listener;

    protected VendorAuth(TokenResultListener listener) {
        this.listener = listener;
    }

    /** For tests: the token the next requestToken() calls hand out (null: none). */
    public static void setToken(String oneTapToken) {
        token = oneTapToken;
    }

    /** Asks the operator for a token and answers through the listener. */
    public void requestToken() {
        if (token != null) {
            listener.onTokenSuccess(token);
        } else {
            listener.onTokenFailed("{\"msg\":\"TokenFailedRet: no operator gateway\"}");
        }
    }

    /** Releases the listener. */
    public void release() {
        listener = null;
    }
}
