/*
 * Receives a broadcast with a "referrer" extra and saves it in the app's shared preferences under
 * "referrer". It logs the value, then passes the same intent to the Analytics library's
 * CampaignTrackingReceiver so that campaign tracking still runs.
 */
package ru.oblerel.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.analytics.CampaignTrackingReceiver;

import ru.oblerel.app.utils.MyApplication;
import ru.oblerel.app.utils.MyLog;

public class CampaignReceiver extends BroadcastReceiver {
    MyLog l = new MyLog("campaign");

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences sp = MyApplication.getAppSharedPreferences();
        String referrerString = intent.getStringExtra("referrer");
        // A missing extra yields null, and putString with null removes the stored key instead of
        // saving a value.
        sp.edit().putString("referrer", referrerString).apply();
        Log.d("Campaign", String.valueOf(referrerString));
        new CampaignTrackingReceiver().onReceive(context, intent);
        l.d(referrerString + "1111111");
    }
}
