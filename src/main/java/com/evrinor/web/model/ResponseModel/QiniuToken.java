package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

/**
 * Upload token for the image storage and the domain that prefixes uploaded keys.
 */
public class QiniuToken implements Serializable {

    private String Uptoken;
    /**
     * Read-only. Both fields stay null if the answer leaves them out.
     */
    private String Domain;

    public String getUptoken() {
        return Uptoken;
    }

    public String getDomain() {
        return Domain;
    }
}

