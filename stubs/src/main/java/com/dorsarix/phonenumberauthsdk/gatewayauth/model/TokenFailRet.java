// Stand-in for the carrier one-tap login SDK core used by the in-tree DorsarixAuthHelper (com.dorsarix.phonenumberauthsdk.gatewayauth); no registry serves it.
package com.dorsarix.phonenumberauthsdk.gatewayauth.model;

/** A failure answer, handed to the listener as JSON. */
public class TokenFailRet {

    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
