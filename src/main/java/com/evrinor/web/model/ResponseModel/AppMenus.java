/*
 * Holds three int values, AppMenu0 to AppMenu2, each 0 until set, with plain accessors and no
 * range checks.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

/**
 * With no declared serialVersionUID, adding a field changes the computed stream identity.
 */
public class AppMenus implements Serializable {

    private int AppMenu0;
    private int AppMenu1;
    private int AppMenu2;

    public int getAppMenu0() {
        return AppMenu0;
    }

    public void setAppMenu0(int appMenu0) {
        AppMenu0 = appMenu0;
    }

    public int getAppMenu1() {
        return AppMenu1;
    }

    public void setAppMenu1(int appMenu1) {
        AppMenu1 = appMenu1;
    }

    public int getAppMenu2() {
        return AppMenu2;
    }

    public void setAppMenu2(int appMenu2) {
        AppMenu2 = appMenu2;
    }
}
