// Stand-in for the Alipay share SDK (com.alipay.share.sdk.openapi), which no registry serves.
package com.alipay.share.sdk.openapi;

public class APMediaMessage {

    /** What a message carries: an image or a web page. */
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public String thumbUrl;
    public IMediaObject mediaObject;
}
