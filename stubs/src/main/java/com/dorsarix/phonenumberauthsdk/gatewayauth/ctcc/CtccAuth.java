// Stand-in for the carrier one-tap login SDK core used by the in-tree DorsarixAuthHelper (com.dorsarix.phonenumberauthsdk.gatewayauth); no registry serves it.
// The CTCC authenticator.
package com.dorsarix.phonenumberauthsdk.gatewayauth.ctcc;

import android.content.Context;

import com.dorsarix.phonenumberauthsdk.gatewayauth.TokenResultListener;
import com.dorsarix.phonenumberauthsdk.gatewayauth.VendorAuth;

public class CtccAuth extends VendorAuth {

    private CtccAuth(TokenResultListener listener) {
        super(listener);
    }

    public static CtccAuth create(Context context, TokenResultListener listener, String accessId, String accessSecret) {
        return new CtccAuth(listener);
    }
}
