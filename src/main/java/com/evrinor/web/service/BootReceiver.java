/*
 * Receiver that only writes an info log line tagged CoreService for each broadcast it gets; it
 * ignores the intent and starts nothing.
 */
package com.evrinor.web.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("CoreService", "BootReceiver");
    }
}
