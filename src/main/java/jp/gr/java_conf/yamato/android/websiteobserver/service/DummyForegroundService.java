/*
 * Foreground service that only keeps a notification showing; tapping the notification opens
 * StatusActivity. The text is the default "running" string unless the start intent carries an
 * "extra_message" extra. It never stops itself, and START_STICKY asks the system to restart it if
 * it is killed.
 */
package jp.gr.java_conf.yamato.android.websiteobserver.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import jp.gr.java_conf.yamato.android.websiteobserver.R;
import jp.gr.java_conf.yamato.android.websiteobserver.StatusActivity;

public class DummyForegroundService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        Log.d("DummyForegroundService", "onCreate: start");
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String notificationMessage = getString(R.string._running_);
        // The intent can be null when the system restarts a sticky service, and the default text
        // is used then.
        if (intent != null && intent.hasExtra("extra_message")) {
            notificationMessage = intent.getStringExtra("extra_message");
        }
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, StatusActivity.class), 0);
        NotificationCompat.Builder builder = NotificationHelper.buildNotificationWithIcon(
                this, "foreground_service", getString(R.string.app_name), notificationMessage, NotificationHelper.getNotificationSmallIcon());
        builder.setContentIntent(contentIntent);
        startForeground(NotificationHelper.idForeground, builder.build());

        return START_STICKY;
    }

}
