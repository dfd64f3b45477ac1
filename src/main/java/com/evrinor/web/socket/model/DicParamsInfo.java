/*
 * Carries the parameters nested in a DataInfo: a string Type, an int module type, a guid, user and
 * log ids and a message text, all through plain accessors.
 */
package com.evrinor.web.socket.model;

import java.io.Serializable;

public class DicParamsInfo implements Serializable {

    /**
     * Candidate values for the string Type field; setType does not restrict input to them, and the
     * field stays null if never set.
     */
    public static final String TYPE_APP = "APP" ;
    public static final String TYPE_PC = "PC" ;
    public static final String TYPE_ALL = "ALL" ;

    /**
     * Candidate values for ModuleType; a new instance holds 0, which matches neither constant.
     */
    public static final int MODULE_TYPE_PRICE = 1; //报价小助手
    public static final int MODULE_TYPE_CLOUD = 2;//报价云

    private int ModuleType;
    private String Type;
    private String Guid;
    /**
     * UserId and LogId read 0 until set, so 0 cannot be told apart from a missing id.
     */
    private int UserId;
    private int LogId;
    private String Message ;

    public int getModuleType() {
        return ModuleType;
    }

    public void setModuleType(int moduleType) {
        ModuleType = moduleType;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getGuid() {
        return Guid;
    }

    public void setGuid(String guid) {
        Guid = guid;
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public int getLogId() {
        return LogId;
    }

    public void setLogId(int logId) {
        LogId = logId;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }
}
