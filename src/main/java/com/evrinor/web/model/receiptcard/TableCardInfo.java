/*
 * Serializable data object for one table card, holding a numeric id and card number, a code, a
 * receipt card id as text, an integer status and a shop id, each with a plain getter and setter.
 * Id and CardNo are Long wrappers, so they stay null until set, while Status defaults to 0.
 */
package com.evrinor.web.model.receiptcard;

import java.io.Serializable;

public class TableCardInfo implements Serializable {

    private Long Id;

    private Long CardNo;

    private String Code;

    private String ReceiptCardId;

    private int Status;

    private String ShopId;

    public Long getId() {
        return Id;
    }

    public void setId(Long id) {
        Id = id;
    }

    public Long getCardNo() {
        return CardNo;
    }

    public void setCardNo(Long cardNo) {
        CardNo = cardNo;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getReceiptCardId() {
        return ReceiptCardId;
    }

    public void setReceiptCardId(String receiptCardId) {
        ReceiptCardId = receiptCardId;
    }

    public String getShopId() {
        return ShopId;
    }

    public void setShopId(String shopId) {
        ShopId = shopId;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }
}
