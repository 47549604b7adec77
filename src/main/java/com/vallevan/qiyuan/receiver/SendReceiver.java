/*
 * Receives broadcasts and writes an error-level log line only when the action is "com.qiyuan.lbs";
 * other actions and a null action are ignored, since equals is called on the constant.
 */
package com.vallevan.qiyuan.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class SendReceiver extends BroadcastReceiver {

    public final static String ACTION_SEND = "com.qiyuan.lbs";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (ACTION_SEND.equals(action)) {
            Log.e("SendReceiver", "send a message");
        }
    }
}
