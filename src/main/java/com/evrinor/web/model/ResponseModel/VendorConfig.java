/*
 * Holds four String settings (VendorAccessId, VendorAccessSecret, VendorKey and KeyParam) with
 * plain accessors. It does not implement Serializable and has no toString of its own.
 */
package com.evrinor.web.model.ResponseModel;

public class VendorConfig {

    private String VendorAccessId;
    private String VendorAccessSecret;
    private String VendorKey;
    private String KeyParam;

    public String getKeyParam() {
        return KeyParam;
    }

    /**
     * Each setter's parameter has the same name as its field, so this. is what makes the
     * assignment reach the field. Without it the parameter would be assigned to itself and the
     * field would stay null.
     */
    public void setKeyParam(String KeyParam) {
        this.KeyParam = KeyParam;
    }

    public String getVendorAccessId() {
        return VendorAccessId;
    }

    public void setVendorAccessId(String VendorAccessId) {
        this.VendorAccessId = VendorAccessId;
    }

    public String getVendorAccessSecret() {
        return VendorAccessSecret;
    }

    public void setVendorAccessSecret(String VendorAccessSecret) {
        this.VendorAccessSecret = VendorAccessSecret;
    }

    public String getVendorKey() {
        return VendorKey;
    }

    public void setVendorKey(String VendorKey) {
        this.VendorKey = VendorKey;
    }
}
