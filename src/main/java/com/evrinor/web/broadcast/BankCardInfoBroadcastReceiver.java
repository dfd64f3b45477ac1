/*
 * Hands the serializable "bankCardInfo" extra of each broadcast, with the context, to the callback
 * registered through setCallback. The value is kept in the field whether or not a callback is set.
 */
package com.evrinor.web.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrinor.web.model.ResponseModel.BankCardInfo;

public class BankCardInfoBroadcastReceiver extends BroadcastReceiver {

    private BankCardInfo bankCardInfo;
    private BankCardInfoCallback callback;

    public interface BankCardInfoCallback {
        void onBankCardInfoReceived(Context context, BankCardInfo bankCardInfo);
    }

    public void setCallback(BankCardInfoCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        bankCardInfo = (BankCardInfo) intent.getSerializableExtra("bankCardInfo");
        // A broadcast that arrives before setCallback leaves only the stored field behind.
        if (callback != null) {
            callback.onBankCardInfoReceived(context, bankCardInfo);
        }
    }
}
