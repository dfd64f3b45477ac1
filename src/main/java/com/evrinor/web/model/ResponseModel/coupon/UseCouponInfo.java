package com.evrinor.web.model.ResponseModel.coupon;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable pair of coupon lists, one of usable and one of unusable CouponInfo entries.
 */
public class UseCouponInfo implements Serializable {

    //可使用优惠券
    private ArrayList<CouponInfo> Able;
    //不可使用优惠券
    private ArrayList<CouponInfo> Disable;

    /**
     * Returns the stored list, or null if it was never set, so callers must handle both.
     */
    public ArrayList<CouponInfo> getAble() {
        return Able;
    }

    public void setAble(ArrayList<CouponInfo> able) {
        Able = able;
    }

    public ArrayList<CouponInfo> getDisable() {
        return Disable;
    }

    public void setDisable(ArrayList<CouponInfo> disable) {
        Disable = disable;
    }
}
