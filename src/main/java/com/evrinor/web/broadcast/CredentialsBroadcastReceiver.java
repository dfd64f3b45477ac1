/*
 * Forwards the int "credentials" extra of each broadcast to the registered callback. Until
 * setCallback has been called, no extra is read and nothing is stored.
 */
package com.evrinor.web.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CredentialsBroadcastReceiver extends BroadcastReceiver {

    private int credentials;
    private CredentialsCallback callback;

    public void setCallback(CredentialsCallback callback) {
        this.callback = callback;
    }

    public interface CredentialsCallback {
        void onCredentialsReceived(int credentials);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (callback != null) {
            // An absent extra reads as 0.
            credentials = intent.getIntExtra("credentials", 0);
            callback.onCredentialsReceived(credentials);
        }
    }
}
