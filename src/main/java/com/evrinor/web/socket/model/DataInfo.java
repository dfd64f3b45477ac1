/*
 * Holds a message-type code and the parameter object that goes with it, both read and written
 * through plain accessors with no checks.
 */
package com.evrinor.web.socket.model;

import java.io.Serializable;

public class DataInfo implements Serializable {
    /**
     * Codes for the Type field run from 0 to 13, then jump to 16, with nothing defined for 14 or
     * 15.
     */
    public static final int TYPE_UNKNOW = 0;
    public static final int TYPE_TABBAR = 1;
    public static final int TYPE_ACCOUNTCENTER = 2;
    public static final int TYPE_NEWSTAFF = 3;
    public static final int TYPE_CERSTATUS = 4;
    public static final int TYPE_NEWFRIEND_LOG = 5;
    public static final int TYPE_NEWFRIEND_ADD = 6;
    public static final int TYPE_NEWFRIEND_DELETE = 7;
    public static final int TYPE_SYSTEMMSG = 8;
    public static final int TYPE_BILLFLOW =9;
    public static final int TYPE_GATHER_VOUCHER = 10;//收款凭证
    public static final int TYPE_THIRDPARTY_MODULE_OPEN = 11;//第三方模块开通
    public static final int TYPE_THIRDPARTY_MODULE_CLOSE = 12;//第三方模块关闭
    public static final int TYPE_PRICECLOUD = 13;//报价云相关设置改变
    public static final int TYPE_USER_PERMISSION_CHANGGE = 16;//用户权限变更
    /**
     * setType accepts any int, so values outside the constants above are stored unchanged; a new
     * instance reads 0, which equals TYPE_UNKNOW.
     */
    private int Type;

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    /**
     * Null until setDicParams is called, so readers must check before use.
     */
    private DicParamsInfo DicParams;

    public DicParamsInfo getDicParams() {
        return DicParams;
    }

    public void setDicParams(DicParamsInfo dicParams) {
        DicParams = dicParams;
    }
}
