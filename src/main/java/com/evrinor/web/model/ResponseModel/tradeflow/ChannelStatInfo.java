/*
 * Holds one row of per-scene statistics as plain values: a scene number and label, a bill count,
 * and three money figures. Only getters and setters act on it, with no checks or derived values.
 */
package com.evrinor.web.model.ResponseModel.tradeflow;

import java.io.Serializable;

public class ChannelStatInfo implements Serializable {
    /**
     * The money fields are Strings, so they keep whatever text was set, and any arithmetic must
     * parse them first. BillCount and SceneNo are ints and read as 0 when never set.
     */
    private String Commission;
    private String GetAmount;
    private int SceneNo;
    private String Scene;
    private int BillCount;
    private String TotalAmount;

    public String getCommission() {
        return Commission;
    }

    public void setCommission(String commission) {
        Commission = commission;
    }

    public String getGetAmount() {
        return GetAmount;
    }

    public void setGetAmount(String getAmount) {
        GetAmount = getAmount;
    }

    public int getSceneNo() {
        return SceneNo;
    }

    public void setSceneNo(int sceneNo) {
        SceneNo = sceneNo;
    }

    public String getScene() {
        return Scene;
    }

    public void setScene(String scene) {
        Scene = scene;
    }

    public int getBillCount() {
        return BillCount;
    }

    public void setBillCount(int billCount) {
        BillCount = billCount;
    }

    public String getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        TotalAmount = totalAmount;
    }
}
