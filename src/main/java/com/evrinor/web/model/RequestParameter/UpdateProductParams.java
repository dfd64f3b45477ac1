package com.evrinor.web.model.RequestParameter;

/**
 * Fields of an edited product posted to /Product/Update: a new product's fields and the product's guid.
 */
public class UpdateProductParams extends AddProductParams {

    /**
     * This is the only field beyond the inherited product fields. It stays null until set.
     */
    private String proGuid;

    public String getProGuid() {
        return proGuid;
    }

    public void setProGuid(String proGuid) {
        this.proGuid = proGuid;
    }
}
