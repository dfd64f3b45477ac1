// Stand-in for the carrier one-tap login SDK core used by the in-tree DorsarixAuthHelper (com.dorsarix.phonenumberauthsdk.gatewayauth); no registry serves it.
package com.dorsarix.phonenumberauthsdk.gatewayauth;

public interface TokenResultListener {

    void onTokenSuccess(String jsonString);

    void onTokenFailed(String jsonString);
}
