/*
 * Describes one balance-flow entry with an order number, a type code, a price, text fields and a
 * creation time. The price is stored as a whole-number long, and getPriceFloat gives a decimal
 * view of it by dividing by 100. Every other accessor passes its field through unchanged.
 */
package com.evrinor.web.model.ResponseModel.fictitious;

import java.io.Serializable;

public class FlowingInfo implements Serializable {
    private String Id;
    private String OrderNo;
    /**
     * Primitive int, default 0. The codes it may hold are not defined here.
     */
    private int FlowingType;
    private long Price;
    private String Title;
    private String Info;
    private String Remark;
    private String CreateTime;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    public int getFlowingType() {
        return FlowingType;
    }

    public void setFlowingType(int flowingType) {
        FlowingType = flowingType;
    }

    public double getPriceFloat() {
        // The cast to double comes before the division so the fraction is kept. For example, 1999
        // gives 19.99, whereas long division would give 19. Negative values keep their sign, so
        // -250 gives -2.5.
        return (double) Price / 100;
    }

    public long getPrice() {
        return Price;
    }

    public void setPrice(long price) {
        Price = price;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getInfo() {
        return Info;
    }

    public void setInfo(String info) {
        Info = info;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }
}
