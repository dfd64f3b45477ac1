// Stand-in for the Alipay share SDK (com.alipay.share.sdk.openapi), which no registry serves.
// Alipay is never installed here: the version code is 0 and no request is sent.
package com.alipay.share.sdk.openapi;

public interface IAPApi {

    int getZFBVersionCode();

    boolean sendReq(SendMessageToZFB.Req req);
}
