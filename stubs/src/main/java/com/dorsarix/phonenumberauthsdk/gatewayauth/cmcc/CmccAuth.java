// Stand-in for the carrier one-tap login SDK core used by the in-tree DorsarixAuthHelper (com.dorsarix.phonenumberauthsdk.gatewayauth); no registry serves it.
// The CMCC authenticator.
package com.dorsarix.phonenumberauthsdk.gatewayauth.cmcc;

import android.content.Context;

import com.dorsarix.phonenumberauthsdk.gatewayauth.TokenResultListener;
import com.dorsarix.phonenumberauthsdk.gatewayauth.VendorAuth;

public class CmccAuth extends VendorAuth {

    private CmccAuth(TokenResultListener listener) {
        super(listener);
    }

    public static CmccAuth create(Context context, TokenResultListener listener, String accessId, String accessSecret) {
        return new CmccAuth(listener);
    }
}
