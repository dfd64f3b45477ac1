// Stand-in for the Alipay share SDK (com.alipay.share.sdk.openapi), which no registry serves.
package com.alipay.share.sdk.openapi;

public class SendMessageToZFB {

    public static class Req {
        public APMediaMessage message;
        public String transaction;
        public int scene;
    }
}
