/*
 * Serializable result holding an int RechargeStatus and a ProductsUrl string, each read and
 * written directly without checks.
 */
package com.evrinor.web.model.ResponseModel.user;

import java.io.Serializable;

public class RechargeStatusInfo implements Serializable {
    private int RechargeStatus;

    private String ProductsUrl;//商品请求地址

    public String getProductsUrl() {
        return ProductsUrl;
    }

    public void setProductsUrl(String productsUrl) {
        ProductsUrl = productsUrl;
    }

    public int getRechargeStatus() {
        return RechargeStatus;
    }

    public void setRechargeStatus(int rechargeStatus) {
        RechargeStatus = rechargeStatus;
    }
}
