/*
 * Holds the summary of one seller order: ids, creator, paying friend, product, amounts in float
 * and per-month String form, status, overdue days, a ViewLogInfo entry and a source type. Besides
 * plain accessors it has three derived readers. getFromTypeStr maps the numeric FromType to a
 * display label, and hasImageAttach and hasOtherAttach search the AttachmentTypes text for the
 * kinds that AttachInfo keeps as lists. SellerOrderDetailInfo extends it with detail-only fields.
 */
package com.evrinor.web.model.ResponseModel.order.v2;

import java.io.Serializable;

public class SellerOrderInfo implements Serializable {
    private String OrderId;
    private String CreateTime;
    private String Creator;
    private String PayFriendId;
    private String PayFriendName;
    /**
     * PayFriendStyle, Status, ShowType and OverdueDays are bare ints with no mapping here; when
     * unset they read 0.
     */
    private int PayFriendStyle;
    private String Product;
    private String AttachmentTypes;
    /**
     * Amount, PaidAmount and ReducedAmount are floats, while the Month fields hold amounts as
     * Strings. Nothing here computes one set from the other.
     */
    private float Amount;
    /**
     * HasViewLog is a String, not a boolean, and it is separate from the ViewLog object, so either
     * can be set without the other.
     */
    private String HasViewLog;
    private int Status;
    private String StatusText;
    private int OverdueDays;
    private String Month;
    private String MonthAmount;
    private String MonthPaidAmount;
    private String MonthReducedAmount;
    private int ShowType;
    private float PaidAmount;
    private float ReducedAmount;
    private ViewLogInfo ViewLog;
    private int FromType;  //1、账单收款 2、员工收款 3、扫码收款 4、桌牌收款

    public int getFromType() {
        return FromType;
    }

    /**
     * Maps codes 1 to 4 to their label texts. Any other value, including the 0 that an unset
     * FromType reads, falls through to an empty string. For example, FromType 3 gives the third
     * label and 5 gives an empty string.
     */
    public String getFromTypeStr() {
        switch (FromType) {
            case 1:
                return "账单收款";
            case 2:
                return "员工收款";
            case 3:
                return "扫码收款";
            case 4:
                return "桌牌收款";
        }

        return "";
    }

    public void setFromType(int fromType) {
        FromType = fromType;
    }

    public String getMonthReducedAmount() {
        return MonthReducedAmount;
    }

    public void setMonthReducedAmount(String monthReducedAmount) {
        MonthReducedAmount = monthReducedAmount;
    }

    public float getReducedAmount() {
        return ReducedAmount;
    }

    public void setReducedAmount(float reducedAmount) {
        ReducedAmount = reducedAmount;
    }

    public float getPaidAmount() {
        return PaidAmount;
    }

    public void setPaidAmount(float paidAmount) {
        PaidAmount = paidAmount;
    }

    public int getShowType() {
        return ShowType;
    }

    public void setShowType(int showType) {
        ShowType = showType;
    }

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getCreator() {
        return Creator;
    }

    public void setCreator(String creator) {
        Creator = creator;
    }

    public String getPayFriendId() {
        return PayFriendId;
    }

    public void setPayFriendId(String payFriendId) {
        PayFriendId = payFriendId;
    }

    public String getPayFriendName() {
        return PayFriendName;
    }

    public void setPayFriendName(String payFriendName) {
        PayFriendName = payFriendName;
    }

    public int getPayFriendStyle() {
        return PayFriendStyle;
    }

    public void setPayFriendStyle(int payFriendStyle) {
        PayFriendStyle = payFriendStyle;
    }

    public String getProduct() {
        return Product;
    }

    public void setProduct(String product) {
        Product = product;
    }

    public String getAttachmentTypes() {
        return AttachmentTypes;
    }

    /**
     * Matches by substring, not by exact token. With AttachmentTypes "imgs,pdf" it returns true;
     * with null or "pdf" it returns false. The boxed Boolean it returns is never null.
     */
    public Boolean hasImageAttach() {
        if (AttachmentTypes != null && AttachmentTypes.contains("imgs")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true when the text contains any of pdf, excel or word. Each test repeats the null
     * check, so a null AttachmentTypes gives false. For "imgs" alone it returns false, and for
     * "imgs,word" it returns true.
     */
    public Boolean hasOtherAttach() {
        if ((AttachmentTypes != null && AttachmentTypes.contains("pdf")) ||
                (AttachmentTypes != null && AttachmentTypes.contains("excel")) ||
                (AttachmentTypes != null && AttachmentTypes.contains("word"))) {
            return true;
        } else {
            return false;
        }
    }

    public void setAttachmentTypes(String attachmentTypes) {
        AttachmentTypes = attachmentTypes;
    }

    public float getAmount() {
        return Amount;
    }

    public void setAmount(float amount) {
        Amount = amount;
    }

    public String getHasViewLog() {
        return HasViewLog;
    }

    public void setHasViewLog(String hasViewLog) {
        HasViewLog = hasViewLog;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getStatusText() {
        return StatusText;
    }

    public void setStatusText(String statusText) {
        StatusText = statusText;
    }

    public int getOverdueDays() {
        return OverdueDays;
    }

    public void setOverdueDays(int overdueDays) {
        OverdueDays = overdueDays;
    }

    public String getMonth() {
        return Month;
    }

    public void setMonth(String month) {
        Month = month;
    }

    public String getMonthAmount() {
        return MonthAmount;
    }

    public void setMonthAmount(String monthAmount) {
        MonthAmount = monthAmount;
    }

    public String getMonthPaidAmount() {
        return MonthPaidAmount;
    }

    public void setMonthPaidAmount(String monthPaidAmount) {
        MonthPaidAmount = monthPaidAmount;
    }

    public ViewLogInfo getViewLog() {
        return ViewLog;
    }

    public void setViewLog(ViewLogInfo viewLog) {
        ViewLog = viewLog;
    }
}
