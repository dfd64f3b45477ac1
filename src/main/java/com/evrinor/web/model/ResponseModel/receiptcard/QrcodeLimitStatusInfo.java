/*
 * Answer to whether a WeChat account may scan QR codes: an integer status plus a count of
 * remaining days, both 0 when unset.
 */
package com.evrinor.web.model.ResponseModel.receiptcard;

import java.io.Serializable;

public class QrcodeLimitStatusInfo implements Serializable {

    //查询 微信号 能否进行扫码
    private int Status;
    //剩余天数
    private int Days;

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public int getDays() {
        return Days;
    }

    public void setDays(int days) {
        Days = days;
    }
}
