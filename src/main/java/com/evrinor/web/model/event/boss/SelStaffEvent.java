/*
 * Carries one EmployeeInfo, which is set through setInfo after construction and is null until
 * then.
 */
package com.evrinor.web.model.event.boss;

import com.evrinor.web.model.ResponseModel.user.EmployeeInfo;

public class SelStaffEvent {
    EmployeeInfo info;

    public EmployeeInfo getInfo() {
        return info;
    }

    public void setInfo(EmployeeInfo info) {
        this.info = info;
    }
}
