package com.evrinor.web.model.ResponseModel.priceproduct;

import java.io.Serializable;

/**
 * One entry of a product's content JSON: type 1 is text, type 2 an image URL.
 */
public class ProductContent implements Serializable {

    /**
     * Type defaults to 0, which is neither text (1) nor image (2).
     */
    private int Type;
    private String Content;

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    /**
     * This holds text or an image URL, depending on Type.
     */
    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }
}
