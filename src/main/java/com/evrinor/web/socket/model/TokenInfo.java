/*
 * Holds a token with client device details (terminal type, UUID, device model, manufacturer and
 * app version), all as strings with plain accessors.
 */
package com.evrinor.web.socket.model;

import java.io.Serializable;

public class TokenInfo implements Serializable {

    /**
     * Every field here is a String that stays null until its setter is called.
     */
    private String Token;

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    private String TerminalType;
    private String UUID;

    public String getTerminalType() {
        return TerminalType;
    }

    public void setTerminalType(String terminalType) {
        TerminalType = terminalType;
    }

    public String getUUID() {
        return UUID;
    }

    /**
     * The parameter has the same name as the field, so this. is required; without it the parameter
     * would be assigned to itself.
     */
    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    private String TerminalModel;//手机型号
    private String TerminalManufactor; //手机生产厂家
    public String getTerminalModel() {
        return TerminalModel;
    }
    public void setTerminalModel(String terminalModel) {
        TerminalModel = terminalModel;
    }
    public String getTerminalManufactor() {
        return TerminalManufactor;
    }
    public void setTerminalManufactor(String terminalManufactor) {
        TerminalManufactor = terminalManufactor;
    }

    private String AppVersion; //软件版本号

    public String getAppVersion() {
        return AppVersion;
    }

    public void setAppVersion(String appVersion) {
        AppVersion = appVersion;
    }
}
