// Stand-in for the carrier one-tap login SDK core used by the in-tree DorsarixAuthHelper (com.dorsarix.phonenumberauthsdk.gatewayauth); no registry serves it.
package com.dorsarix.phonenumberauthsdk.gatewayauth.model;

/** One operator's access settings, read from JSON. */
public class VendorConfig {

    private String vendorKey;
    private String keyParam;
    private String vendorAccessId;
    private String vendorAccessSecret;

    public String getVendorKey() {
        return vendorKey;
    }

    public String getKeyParam() {
        return keyParam;
    }

    public String getVendorAccessId() {
        return vendorAccessId;
    }

    public String getVendorAccessSecret() {
        return vendorAccessSecret;
    }
}
