// Stand-in for the carrier one-tap login SDK core used by the in-tree DorsarixAuthHelper (com.dorsarix.phonenumberauthsdk.gatewayauth); no registry serves it.
// The CUCC authenticator.
package com.dorsarix.phonenumberauthsdk.gatewayauth.cucc;

import android.content.Context;

import com.dorsarix.phonenumberauthsdk.gatewayauth.TokenResultListener;
import com.dorsarix.phonenumberauthsdk.gatewayauth.VendorAuth;

public class CuccAuth extends VendorAuth {

    private CuccAuth(TokenResultListener listener) {
        super(listener);
    }

    public static CuccAuth create(Context context, TokenResultListener listener, String accessId, String accessSecret) {
        return new CuccAuth(listener);
    }
}
