/*
 * Stands in for the Android host around the app under Robolectric. runAll repeats rounds until one
 * does nothing. Each round idles the main looper, runs each queued service start, destroys
 * services that were stopped or stopped themselves, fires due alarms, waits for the app's worker
 * threads, and lets delayed main-looper tasks come due. Plain services stay in running between
 * rounds so later start commands reach the same instance, while an IntentService is built, run and
 * destroyed for each start. launch and shownRows give callers the main screen and its visible list
 * rows.
 */
package jp.gr.java_conf.yamato.android.websiteobserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;



import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

/**
 * The host's part that Robolectric leaves out: it runs every service the app starts, idles the
 * main looper and fires due alarms, until nothing is left to run.
 */
public final class AppHost {

    /** Started plain services of the current application, alive until the app stops them. */
    private static final Map<String, ServiceController<?>> running = new HashMap<>();
    /**
     * The application the running map belongs to; Robolectric gives each test a new one, and a
     * change clears controllers left from an earlier test.
     */
    private static Application runningFor;

    private AppHost() {
    }

    /**
     * Launches the manifest's launcher activity.
     */
    public static Activity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher activity's class comes from the package manager's launch intent, so the
        // manifest decides which screen opens.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() carries the activity through create, start and resume so its views are ready for
        // the caller.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Time passes too, half a second a step while only delayed main-looper tasks are left, up to
     * five seconds a call.
     */
    public static void runAll() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        if (runningFor != app) {
            running.clear();
            runningFor = app;
        }
        // Sums simulated time advanced in this call, so a task that keeps rescheduling itself
        // cannot push the loop past ten half-second steps.
        long waited = 0;
        boolean ran = true;
        while (ran) {
            ran = false;
            looper.idle();
            Intent intent;
            // Each start may post work or start further services, so the looper is idled after
            // each one and the round counts as having run.
            while ((intent = shadowApp.getNextStartedService()) != null) {
                runService(intent);
                looper.idle();
                ran = true;
            }
            // A stop request destroys the kept controller; a stop for a service not kept here,
            // such as an IntentService already destroyed, is dropped.
            while ((intent = shadowApp.getNextStoppedService()) != null) {
                ServiceController<?> service = running.remove(intent.getComponent().getClassName());
                if (service != null) {
                    service.destroy();
                }
            }
            // Services that called stopSelf are destroyed too; the key set is copied because
            // entries are removed while walking it.
            for (String name : new ArrayList<>(running.keySet())) {
                if (shadowOf(running.get(name).get()).isStoppedBySelf()) {
                    running.remove(name).destroy();
                }
            }
            for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(alarms.getScheduledAlarms())) {
                // Alarms due at or before the current elapsed-realtime clock fire; later ones wait
                // for time to advance.
                if (alarm.getTriggerAtMs() <= SystemClock.elapsedRealtime()) {
                    alarms.fireAlarm(alarm);
                    ran = true;
                }
            }
            if (!ran) {
                // The app's worker threads (unnamed, so "Thread-N") post their results to the main
                // looper.
                for (int i = 0; i < 500 && workerRunning(); i++) {
                    // Polls each 20 ms, at most 500 times, so up to ten seconds, while a thread
                    // named Thread-N is alive.
                    Thread.sleep(20);
                }
                // Another round is needed if the workers posted to the looper or a service start
                // is waiting.
                ran = !looper.isIdle() || shadowApp.peekNextStartedService() != null;
            }
            // A zero next-task time means no delayed task is queued; otherwise half a second
            // passes, at most ten times per call (5000 ms).
            if (!ran && waited < 5000 && !looper.getNextScheduledTaskTime().isZero()) {
                looper.idleFor(Duration.ofMillis(500));
                waited += 500;
                ran = true;
            }
        }
    }

    /**
     * True while any live thread has a default name such as Thread-3; threads with other names are
     * not waited for.
     */
    private static boolean workerRunning() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.isAlive() && thread.getName().matches("Thread-\\d+")) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private static void runService(Intent intent) throws ClassNotFoundException {
        ComponentName component = intent.getComponent();
        Class<?> cls = Class.forName(component.getClassName());
        // An IntentService handles one intent and ends, so it is run from create to destroy at
        // once; other services are kept by class name and reuse one controller.
        if (IntentService.class.isAssignableFrom(cls)) {
            Robolectric.buildIntentService((Class<? extends IntentService>) cls, intent).create().handleIntent().destroy();
        } else {
            ServiceController<?> service = running.get(cls.getName());
            if (service == null) {
                service = Robolectric.buildService((Class<? extends Service>) cls, intent).create();
                running.put(cls.getName(), service);
            }
            // Delivers this intent to the kept instance as a start command with flags 0 and start
            // id 1.
            service.withIntent(intent).startCommand(0, 1);
        }
    }

    /**
     * The main screen's shown rows, each as "title | state | category".
     */
    public static List<String> shownRows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each list child wraps the row view as its first child; a missing or hidden row is
            // left out.
            View row = ((ViewGroup) list.getChildAt(i)).getChildAt(0);
            if (row != null && row.getVisibility() == View.VISIBLE) {
                rows.add(text(row, R.id.textView1) + " | " + text(row, R.id.textView2) + " | " + text(row, R.id.textView3));
            }
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
