// Stand-in for the carrier one-tap login SDK (com.mobile.auth.gatewayauth), which no registry serves.
// No operator gateway is reachable here, so getAuthToken answers onTokenFailed, unless a test has
// handed in a token with setToken; the answer is posted to the main thread.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mobile.auth.gatewayauth.model.InitResult;

public class PhoneNumberAuthHelper {

    private static PhoneNumberAuthHelper instance;
    private static String token;

    private TokenResultListener listener;

    /** For tests: the token the next getAuthToken calls hand out (null: none). */
    public static void setToken(String oneTapToken) {
        token = oneTapToken;
    }

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.listener = listener;
        return instance;
    }

    /** The stand-in writes no SDK log either way. */
    public void setDebugMode(boolean on) {
    }

    public InitResult checkAuthEnvEnable() {
        return new InitResult();
    }

    public void getAuthToken(int timeoutMillis) {
        final TokenResultListener target = listener;
        final String given = token;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (given != null) {
                    target.onTokenSuccess(given);
                } else {
                    target.onTokenFailed("{\"code\":\"-1\",\"msg\":\"no one-tap login token\"}");
                }
            }
        });
    }
}
