/*
 * Foreground service shown with an "updating" notification that starts a ServiceStopTask on a new
 * thread, giving it a handler for the thread that ran onStartCommand. sendSafeRequests asks each
 * of the 50 agent indexes to stop safely and then to start again.
 */
package jp.gr.java_conf.yamato.android.websiteobserver.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import jp.gr.java_conf.yamato.android.websiteobserver.R;

public class UpdateForegroundService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationCompat.Builder builder = NotificationHelper.buildNotification(
                this, "foreground_service", getString(R.string.app_name), getString(R.string._updating_));
        startForeground(NotificationHelper.idAlarm, builder.build());
        // A Handler built without arguments binds to the looper of the thread running
        // onStartCommand, so tasks posted to it from the worker thread run on that thread.
        Handler handler = new Handler();
        new Thread(new ServiceStopTask(this, handler)).start();
        return START_STICKY;
    }

    final void sendSafeRequests() {
        // All 50 REQUEST_SAFE_STOP intents are sent before any REQUEST_SAFE_START, so every index
        // is sent its stop request before its start request.
        for (int i = 0; i < 50; i++) {
            Intent intent = new Intent();
            intent.setAction("jp.gr.java_conf.yamato.android.websiteobserver.service.REQUEST_SAFE_STOP");
            ForegroundServiceManager.startAgentService(this, i, intent);
        }
        for (int i = 0; i < 50; i++) {
            Intent intent = new Intent();
            intent.setAction("jp.gr.java_conf.yamato.android.websiteobserver.service.REQUEST_SAFE_START");
            ForegroundServiceManager.startAgentService(this, i, intent);
        }
    }

}
