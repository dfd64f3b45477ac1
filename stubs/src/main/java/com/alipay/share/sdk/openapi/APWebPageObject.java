// Stand-in for the Alipay share SDK (com.alipay.share.sdk.openapi), which no registry serves.
package com.alipay.share.sdk.openapi;

public class APWebPageObject implements APMediaMessage.IMediaObject {

    public String webpageUrl;
}
