/*
 * Mutable holder for a sign-up request: inviter code, mobile number, SMS code and password, each a
 * String set by the caller.
 */
package com.evrinor.web.model.RequestParameter.user;

/**
 * Fields of a new account posted to /User/Register.
 */
public class RegisterParams {

    /**
     * No field has a default or any format, length or emptiness check, so a field never set stays
     * null.
     */
    private String inviterCode;
    private String mobile;
    private String smsCode;
    private String password;

    public String getInviterCode() {
        return inviterCode;
    }

    public void setInviterCode(String inviterCode) {
        this.inviterCode = inviterCode;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
