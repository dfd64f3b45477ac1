/*
 * Holds two Strings, an export time and an email address, each null until set. No parsing or
 * validation happens here.
 */
package com.evrinor.web.model.ResponseModel.tradeflow.v2;

import java.io.Serializable;

public class LastestExportLog implements Serializable{

    public String getExportTime() {
        return ExportTime;
    }

    public void setExportTime(String exportTime) {
        ExportTime = exportTime;
    }

    private String ExportTime;

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    private String Email;
}
