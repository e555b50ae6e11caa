package jp.gr.java_conf.yamato.android.websiteobserver.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Schedules the observations again after a reboot, and restarts every agent after an app update.
 */
public class SystemEventReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (TextUtils.equals(action, Intent.ACTION_BOOT_COMPLETED)) {
            // No alarm survives a reboot, so the saved count of running observations is stale.
            ForegroundServiceManager.resetCounter(context);
            context.startForegroundService(new Intent(context, BootForegroundService.class));
        } else if (TextUtils.equals(action, Intent.ACTION_MY_PACKAGE_REPLACED)) {
            context.startForegroundService(new Intent(context, UpdateForegroundService.class));
        }
    }
}
