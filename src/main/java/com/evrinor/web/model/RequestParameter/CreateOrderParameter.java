/*
 * Holds the values sent to place an order: amount, shop and channel ids, order and arrival types,
 * a product text, its picture list and a commission scheme, each set and read through plain
 * accessors. Nothing is checked or converted here; every field starts as null and keeps exactly
 * what the last setter stored.
 */
package com.evrinor.web.model.RequestParameter;

import java.io.Serializable;
import java.util.List;

/**
 * 下单参数
 */

public class CreateOrderParameter implements Serializable {

    /**
     * Kept as a String, so no number format or range is enforced; a value such as "12.50" passes
     * through as written.
     */
    private String Amount;

    private String ArriveType;

    private String OrderType;

    private String PayChannelId;

    private String PayShopId;

    private String PayeeShopId;

    private String Product;

    private List<String> ProductPictures;

    private String commissionScheme;

    public String getAmount() {
        return Amount;
    }

    public String getArriveType() {
        return ArriveType;
    }

    public String getCommissionScheme() {
        return commissionScheme;
    }

    public String getOrderType() {
        return OrderType;
    }

    public String getPayChannelId() {
        return PayChannelId;
    }

    public String getPayShopId() {
        return PayShopId;
    }

    public String getPayeeShopId() {
        return PayeeShopId;
    }

    public String getProduct() {
        return Product;
    }

    public List<String> getProductPictures() {
        return ProductPictures;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public void setArriveType(String arriveType) {
        ArriveType = arriveType;
    }

    public void setCommissionScheme(String commissionScheme) {
        this.commissionScheme = commissionScheme;
    }

    public void setOrderType(String orderType) {
        OrderType = orderType;
    }

    public void setPayChannelId(String payChannelId) {
        PayChannelId = payChannelId;
    }

    public void setPayShopId(String payShopId) {
        PayShopId = payShopId;
    }

    public void setPayeeShopId(String payeeShopId) {
        PayeeShopId = payeeShopId;
    }

    public void setProduct(String product) {
        Product = product;
    }

    /**
     * Stores the caller's list reference rather than a copy, so later changes to that list, or to
     * the one returned by getProductPictures, show up in this object.
     */
    public void setProductPictures(List<String> productPictures) {
        ProductPictures = productPictures;
    }
}
