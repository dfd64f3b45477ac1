/*
 * Carries one dividend record for an invitee, with amounts before and after tax, running totals
 * and a count, plus display fields for a listing and its drop-down menu. The accessors are plain
 * pass-throughs, except that getTypeName turns a null type name into an empty string. Subclassed
 * by DividendDetailInfo, which inherits every field and accessor.
 */
package com.evrinor.web.model.ResponseModel.dividend;

import java.io.Serializable;

public class DividendInfo implements Serializable {

    private String Id;

    private String InviteeShopId;

    private String InviteeUser;

    private String InviteePhone;

    private String Avatar;

    private String Time;

    /**
     * Each amount is an independent double. No method computes the after-tax or total values from
     * the others, so callers must set them consistently.
     */
    private double Dividend;

    private double AfterTaxDividend;

    private double TotalAfterTaxDividend;

    private int ActionType;

    private String Remark;

    private double TotalDividend;

    /**
     * Primitive int, so an unset count reads 0.
     */
    private int TotalCount;

    private int ShowType;//显示类型

    /**
     * Boxed Boolean starting at false. setShowMenu(null) is stored and later returned by
     * getShowMenu as null, so callers that unbox it need a non-null value.
     */
    private Boolean ShowMenu = false;//显示二级菜单下拉model

    private String TypeName;//类型

    public String getTypeName() {
        // Callers never receive null here: an unset or null type name comes back as an empty
        // string, while any other value is returned unchanged.
        return TypeName == null ? "" : TypeName;
    }

    public void setTypeName(String typeName) {
        TypeName = typeName;
    }

    public double getTotalAfterTaxDividend() {
        return TotalAfterTaxDividend;
    }

    public void setTotalAfterTaxDividend(double totalAfterTaxDividend) {
        TotalAfterTaxDividend = totalAfterTaxDividend;
    }

    public int getShowType() {
        return ShowType;
    }

    public void setShowType(int showType) {
        ShowType = showType;
    }

    public Boolean getShowMenu() {
        return ShowMenu;
    }

    public void setShowMenu(Boolean showMenu) {
        ShowMenu = showMenu;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getInviteeShopId() {
        return InviteeShopId;
    }

    public void setInviteeShopId(String inviteeShopId) {
        InviteeShopId = inviteeShopId;
    }

    public String getInviteeUser() {
        return InviteeUser;
    }

    public void setInviteeUser(String inviteeUser) {
        InviteeUser = inviteeUser;
    }

    public String getInviteePhone() {
        return InviteePhone;
    }

    public void setInviteePhone(String inviteePhone) {
        InviteePhone = inviteePhone;
    }

    public String getAvatar() {
        return Avatar;
    }

    public void setAvatar(String avatar) {
        Avatar = avatar;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public double getDividend() {
        return Dividend;
    }

    public void setDividend(double dividend) {
        Dividend = dividend;
    }

    public double getAfterTaxDividend() {
        return AfterTaxDividend;
    }

    public void setAfterTaxDividend(double afterTaxDividend) {
        AfterTaxDividend = afterTaxDividend;
    }

    public int getActionType() {
        return ActionType;
    }

    public void setActionType(int actionType) {
        ActionType = actionType;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public double getTotalDividend() {
        return TotalDividend;
    }

    public void setTotalDividend(double totalDividend) {
        TotalDividend = totalDividend;
    }

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int totalCount) {
        TotalCount = totalCount;
    }
}
