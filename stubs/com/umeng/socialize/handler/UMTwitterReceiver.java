package com.umeng.socialize.handler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Stands in for Umeng social SDK's Twitter share receiver (com.umeng.socialize, not served): it
 * takes the Twitter app's broadcast about a shared tweet and logs its outcome.
 */
public class UMTwitterReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("UMTwitterReceiver", "twitter share: " + intent.getAction());
    }
}
