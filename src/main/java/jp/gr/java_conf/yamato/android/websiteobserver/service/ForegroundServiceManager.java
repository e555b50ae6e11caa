/*
 * Keeps a process-wide counter and uses it to start or stop DummyForegroundService on Android O
 * and later, and also starts agent services chosen by request id. A singleton created on first use
 * reads the counter from AppPreferences once. Each later change to the counter is written back
 * under the same key, so the value survives a process restart. The static entry points fetch the
 * singleton and call its private methods. Every counter change runs under the instance lock,
 * because updateForegroundState and clearCounter are synchronized and stopForeground is called
 * only from inside updateForegroundState.
 */
package jp.gr.java_conf.yamato.android.websiteobserver.service;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.util.NumberUtils;

import jp.gr.java_conf.yamato.android.websiteobserver.AppPreferences;
import jp.gr.java_conf.yamato.android.websiteobserver.R;

public class ForegroundServiceManager {
    private int jobEngine;
    /**
     * Held at 0 or above after each update, because a decrement that would go below zero is
     * clamped back to 0.
     */
    private int alarmCounter;

    static private ForegroundServiceManager instance;
    static public  synchronized ForegroundServiceManager  getInstance(Context context) {
        // Only the first Context is used to read preferences; later callers get the same instance
        // whatever Context they pass.
        if ( instance == null ) instance = new ForegroundServiceManager(context);
        return instance;
    }

    private ForegroundServiceManager(Context context) {
        AppPreferences preferences = new AppPreferences(context);
        jobEngine = preferences.getInt("key_job_engine", 0);
        alarmCounter = preferences.getInt("key_alarm_counter", 0);
    }



    public static void startAgentService(Context context, int requestId, Intent intent) {
        ForegroundServiceManager manager = getInstance(context);
        manager.dispatchAgent(context, requestId, intent);
    }

    private void putMessageExtra(Context context, Intent intent, int flags) {
        String message;
        // flag 1: updates were detected
        if ( NumberUtils.hasFlag(flags, 1 ) ) {
            message = context.getString(R.string.noti_detected_updates);
        } else {
            // Example: with the counter at 3, the extra is the running string followed by " (3)".
            message = context.getString(R.string._running_) + " (" + alarmCounter + ")";
        }
        intent.putExtra("extra_message", message);
    }

    public static boolean updateCounter(Context context, int diff) {
        ForegroundServiceManager manager = getInstance(context);
        return manager.updateForegroundState(context, diff, 0);
    }

    /**
     * Flag bit 1 selects the updates-detected message. Bit 65536 zeroes the counter and stops the
     * service, ignoring diff.
     */
    public static boolean updateCounterWithFlags(Context context, int diff, int flags) {
        ForegroundServiceManager manager = getInstance(context);
        return manager.updateForegroundState(context, diff, flags);
    }


    public static void resetCounter(Context context) {
        ForegroundServiceManager manager = getInstance(context);
        manager.clearCounter(context);
    }

    private void dispatchAgent(Context context, int requestId, Intent intent) {
        launchAgent(context, requestId, intent);
    }

    private synchronized boolean updateForegroundState(Context context, int diff, int flags) {
        // Only steps of -1, 0 or +1 are accepted; a diff of 2 throws before any state changes.
        if ( diff > 1  || diff < -1 ) throw new IllegalArgumentException();

        // Below Android O nothing is counted or saved and false is returned, since
        // startForegroundService exists only from O.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return false;

        // flag 65536: reset the counter and leave the foreground state
        if ( NumberUtils.hasFlag(flags, 65536) ) {
            stopForeground(context);
            return false;
        }

        boolean forceStop = false;
        // A diff of 0 only re-sends the foreground intent. Setting forceStop keeps a zero counter
        // from sending stopService.
        if ( diff != 0 ) {
            alarmCounter += diff;
            // Example: counter 0 and diff -1 gives -1, which is clamped to 0 with forceStop set,
            // so this extra decrement sends no stopService.
            if ( alarmCounter < 0 ) {
                alarmCounter = 0;
                forceStop = true;
            }
            AppPreferences preferences = new AppPreferences(context);
            preferences.putInt("key_alarm_counter", alarmCounter);
        } else {
            forceStop = true;
        }

        Intent intent = new Intent(context, DummyForegroundService.class);
        // Any positive count keeps the service requested in the foreground, and each call sends
        // the intent again with a fresh message extra; true reports this case.
        if ( alarmCounter >= 1 ) {
            putMessageExtra(context, intent, flags);
            context.startForegroundService(intent);
            return true;
        } else {
            // Given the clamp above, this runs when a -1 brought the counter from 1 to 0.
            if ( !forceStop ) context.stopService(intent);
            return false;
        }
    }

    private void stopForeground(Context context) {
        // Records whether the counter was positive before zeroing it, so stopService is sent only
        // when the service may have been started.
        boolean foregrounding = (alarmCounter > 0);

        alarmCounter = 0;
        AppPreferences preferences = new AppPreferences(context);
        preferences.putInt("key_alarm_counter", alarmCounter);

        if ( foregrounding ) {
            Intent intent = new Intent(context, DummyForegroundService.class);
            context.stopService(intent);
        }
    }

    private void launchAgent(Context context, int requestId, Intent intent) {
        // The component is chosen from requestId, so an intent that already names one is rejected.
        // The caller's intent object is modified.
        if ( intent.getComponent() != null ) throw new IllegalStateException("wrong intent");
        // The request id picks the service class; the action and extras the caller put on the
        // intent are kept.
        Class<?> target = BaseObserverService.getAgentClass(requestId);
        intent.setClass(context, target);
        context.startService(intent);
    }

    /**
     * Zeroes the stored counter but sends no stopService, unlike the 65536 flag path of
     * updateCounterWithFlags.
     */
    private synchronized void clearCounter(Context context) {
        alarmCounter = 0;
        AppPreferences preferences = new AppPreferences(context);
        preferences.putInt("key_alarm_counter", 0);
    }
}
