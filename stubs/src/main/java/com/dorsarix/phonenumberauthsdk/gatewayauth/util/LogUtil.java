// Stand-in for the carrier one-tap login SDK core used by the in-tree DorsarixAuthHelper (com.dorsarix.phonenumberauthsdk.gatewayauth); no registry serves it.
// Debug switch; the stand-in writes no SDK log either way.
package com.dorsarix.phonenumberauthsdk.gatewayauth.util;

public class LogUtil {

    public static void setDebugMode(boolean on) {
    }
}
