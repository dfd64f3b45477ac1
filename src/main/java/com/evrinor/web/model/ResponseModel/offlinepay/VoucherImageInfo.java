/*
 * Serializable holder of one voucher image's id, owning voucher id and URL, plus a selection flag
 * that starts false.
 */
package com.evrinor.web.model.ResponseModel.offlinepay;

import java.io.Serializable;

public class VoucherImageInfo implements Serializable{

    private String Id;
    private String VoucherId;
    private String Url;

    /**
     * Boxed Boolean: setSelected(null) is accepted, and a caller that unboxes that null result
     * throws NullPointerException.
     */
    private Boolean isSelected = false;

    public Boolean getSelected() {
        return isSelected;
    }

    public void setSelected(Boolean selected) {
        isSelected = selected;
    }

    /**
     * Explicit no-argument constructor; the class declares no other constructor.
     */
    public VoucherImageInfo(){}

    public String getVoucherId() {
        return VoucherId;
    }

    public void setVoucherId(String voucherId) {
        VoucherId = voucherId;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

}
