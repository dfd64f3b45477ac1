// Stand-in for the UnionPay payment plug-in helper (com.unionpay.UPPayAssistEx), which no registry serves.
// The plug-in is never installed here: checkInstalled answers false and startPay reports the plug-in missing.
package com.unionpay;

import android.content.Context;

public class UPPayAssistEx {

    /** startPay's answer when the payment plug-in is not installed. */
    public static final int PLUGIN_NOT_FOUND = -1;

    public static boolean checkInstalled(Context context) {
        return false;
    }

    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        return PLUGIN_NOT_FOUND;
    }

    /** There is no plug-in package to install; answers that nothing was installed. */
    public static boolean installUPPayPlugin(Context context) {
        return false;
    }
}
