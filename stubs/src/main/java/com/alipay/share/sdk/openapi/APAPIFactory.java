// Stand-in for the Alipay share SDK (com.alipay.share.sdk.openapi), which no registry serves.
package com.alipay.share.sdk.openapi;

import android.content.Context;

public class APAPIFactory {

    public static IAPApi createZFBApi(Context context, String appId, boolean checkSignature) {
        return new IAPApi() {
            @Override
            public int getZFBVersionCode() {
                // 0: the Alipay app is not installed
                return 0;
            }

            @Override
            public boolean sendReq(SendMessageToZFB.Req req) {
                // nothing to hand the message to
                return false;
            }
        };
    }
}
