/*
 * Broadcast receiver that logs each broadcast it gets and calls
 * CheckNewPostService.initServiceLaunch with the context, whatever the intent's action.
 */
package ru.oblerel.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ru.oblerel.app.service.CheckNewPostService;
import ru.oblerel.app.utils.MyLog;

public class BootLoadReciver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        MyLog.L.i("BootLoadReciver onReceive");
        CheckNewPostService.initServiceLaunch(context);
    }
}
