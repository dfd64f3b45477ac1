// Stand-in for the carrier one-tap login SDK core used by the in-tree DorsarixAuthHelper (com.dorsarix.phonenumberauthsdk.gatewayauth); no registry serves it.
package com.dorsarix.phonenumberauthsdk.gatewayauth.model;

public class InitResult {

    private int simPhoneNumberRetCode;
    private String simPhoneNumber;
    private boolean can4GAuth;

    public void setSimPhoneNumberRetCode(int simPhoneNumberRetCode) {
        this.simPhoneNumberRetCode = simPhoneNumberRetCode;
    }

    public void setSimPhoneNumber(String simPhoneNumber) {
        this.simPhoneNumber = simPhoneNumber;
    }

    public void setCan4GAuth(boolean can4GAuth) {
        this.can4GAuth = can4GAuth;
    }
}
