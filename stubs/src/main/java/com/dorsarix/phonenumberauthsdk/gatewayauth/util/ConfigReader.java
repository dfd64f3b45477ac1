// Stand-in for the carrier one-tap login SDK core used by the in-tree DorsarixAuthHelper (com.dorsarix.phonenumberauthsdk.gatewayauth); no registry serves it.
// Reads a vendor config value; the values come as they are.
package com.dorsarix.phonenumberauthsdk.gatewayauth.util;

public class ConfigReader {

    public static String read(String value, String keyParam) {
        return value;
    }
}
