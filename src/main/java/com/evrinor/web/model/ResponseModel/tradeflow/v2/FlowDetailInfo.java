/*
 * Extends the v2 FlowInfo in this same package with a FlowBillInfo, a HintPayFriend flag and a
 * PayFriendId. HintPayFriend is a Boolean that stays null until set, so unboxing it without a
 * check throws.
 */
package com.evrinor.web.model.ResponseModel.tradeflow.v2;

public class FlowDetailInfo extends FlowInfo {

    private FlowBillInfo Bill;

    public Boolean getHintPayFriend() {
        return HintPayFriend;
    }

    public void setHintPayFriend(Boolean hintPayFriend) {
        HintPayFriend = hintPayFriend;
    }

    private Boolean HintPayFriend;


    public FlowBillInfo getBill() {
        return Bill;
    }

    public void setBill(FlowBillInfo bill) {
        Bill = bill;
    }

    private String PayFriendId;
    public String getPayFriendId() {
        return PayFriendId;
    }

    public void setPayFriendId(String payFriendId) {
        PayFriendId = payFriendId;
    }
}
