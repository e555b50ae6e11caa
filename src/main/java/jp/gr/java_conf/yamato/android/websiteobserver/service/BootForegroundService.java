/*
 * Foreground service that shows a "rebooting" notification, sends boot requests from a worker
 * thread, and then stops itself. BootTask runs sendBootRequests off the main thread and posts a
 * StopServiceTask through the handler created in onStartCommand, so stopSelf runs on that
 * handler's thread only after every request has been sent.
 */
package jp.gr.java_conf.yamato.android.websiteobserver.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import jp.gr.java_conf.yamato.android.websiteobserver.R;

public class BootForegroundService extends Service {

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
                this, "foreground_service", getString(R.string.app_name), getString(R.string._rebooting_));
        startForeground(NotificationHelper.idUpdate, builder.build());
        // A Handler built without arguments binds to the looper of the thread running
        // onStartCommand, which is where StopServiceTask will later run.
        Handler handler = new Handler();
        new Thread(new BootTask(this, handler)).start();
        return START_STICKY;
    }

    final void sendBootRequests() {
        // Sends one REQUEST_BOOT intent for each index from 0 through 49.
        for (int i = 0; i < 50; i++) {
            Intent intent = new Intent();
            intent.setAction("jp.gr.java_conf.yamato.android.websiteobserver.service.REQUEST_BOOT");
            ForegroundServiceManager.startAgentService(this, i, intent);
        }
    }
}
