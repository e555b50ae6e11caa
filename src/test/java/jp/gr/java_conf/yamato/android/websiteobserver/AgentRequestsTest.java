/*
 * Drives the observer's agent service through its request actions and checks the broadcasts it
 * sends back, plus how it reacts to boot and package-replace broadcasts. Setup saves one watched
 * page in slot 0. It also registers a local receiver that collects every RESPONSE_HTTP,
 * RESPONSE_DATA and RESPONSE_STATUS intent into answers. ask empties that list, starts the agent
 * with the request action, lets AppHost run everything the app started, and returns the last
 * answer or null. Stored state is read and rewritten through Serializations under the key "saten",
 * which holds what slot 0 saved.
 */
package jp.gr.java_conf.yamato.android.websiteobserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import jp.gr.java_conf.yamato.android.websiteobserver.serializable.IHttpResult;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.IServiceLog;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.IStatus;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.Serializations;
import jp.gr.java_conf.yamato.android.websiteobserver.service.ForegroundServiceManager;

@RunWith(RobolectricTestRunner.class)
public class AgentRequestsTest {

    /**
     * Prefix shared by every request and response action; appending a name such as REQUEST_DATA
     * gives the full action string the agent matches.
     */
    private static final String SERVICE = "jp.gr.java_conf.yamato.android.websiteobserver.service.";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the receiver registered in observe; ask empties it first so each call sees only
     * its own replies.
     */
    private final List<Intent> answers = new ArrayList<>();
    private TestSite site;

    @Before
    public void observe() throws Exception {
        site = new TestSite();
        // Runs before the first save so the "Watching (N)" text asserted in the boot test counts
        // only this test's observations.
        ForegroundServiceManager.resetCounter(app);
        IntentFilter filter = new IntentFilter();
        for (String answer : new String[] {"RESPONSE_HTTP", "RESPONSE_DATA", "RESPONSE_STATUS"}) {
            filter.addAction(SERVICE + answer);
        }
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                answers.add(intent);
            }
        }, filter);
        // Every test starts with one observation of /prices in slot 0, saved through a launched
        // main screen.
        TestSite.save(AppHost.launch(), 0, TestSite.observation(site.url("/prices"), "Shop", 32768));
    }

    @After
    public void stop() {
        site.server.stop(0);
    }

    private Intent ask(String request, Intent extras) throws Exception {
        answers.clear();
        ForegroundServiceManager.startAgentService(app, 0, extras.setAction(SERVICE + request));
        AppHost.runAll();
        // When a request sends several answers only the last is returned; a request that answers
        // nothing yields null.
        return answers.isEmpty() ? null : answers.get(answers.size() - 1);
    }

    private IStatus slot0() {
        return Serializations.getIStatus(app, "saten");
    }

    private int alarms() {
        return shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().size();
    }

    /**
     * Overwrites slot 0's stored state and remaining life so a request can be checked from that
     * starting point.
     */
    private void setState(int state, int life) {
        IStatus status = slot0();
        status.setState(state);
        status.setLife(life);
        Serializations.putIStatus(app, "saten", status);
    }

    /**
     * Boot must rebuild the alarms from saved observations alone: with none left, it schedules one
     * per running slot, 2 here, and marks slot 0 running again.
     */
    @Test
    public void bootReschedulesActiveObservationsAndAnUpdateRestartsEveryAgent() throws Exception {
        // Two observations watch; a reboot drops every alarm, but the saved count of 2 stays.
        TestSite.save(AppHost.launch(), 1, TestSite.observation(site.url("/prices"), "Shop", 32768));
        AlarmManager alarmManager = app.getSystemService(AlarmManager.class);
        // Walks a copy because cancelling changes the shadow's list of scheduled alarms.
        for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(shadowOf(alarmManager).getScheduledAlarms())) {
            alarmManager.cancel(alarm.operation);
        }
        assertEquals(0, alarms());
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppHost.runAll();
        assertEquals(2, alarms());
        assertEquals(IStatus.STATE_RUNNING, slot0().getState());
        assertEquals(Arrays.asList("Watching (2)"), notificationTexts(true));

        // Slot 0 is set to waiting first, so the running state asserted after the package-replace
        // broadcast shows that the update restarted it.
        setState(IStatus.STATE_WAITING, 100);
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        AppHost.runAll();
        assertEquals(IStatus.STATE_RUNNING, slot0().getState());
        assertEquals(2, alarms());
        // After the update no notification other than the "Watching" one may be left.
        assertEquals(Arrays.asList(), notificationTexts(false));
    }

    /**
     * Splits shown notification texts by whether they start with "Watching": watching=true keeps
     * those, false keeps the rest.
     */
    private List<String> notificationTexts(boolean watching) {
        List<String> texts = new ArrayList<>();
        for (android.app.Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            String text = n.extras.getString(android.app.Notification.EXTRA_TEXT);
            if (text.startsWith("Watching") == watching) {
                texts.add(text);
            }
        }
        return texts;
    }

    @Test
    public void theAgentsOtherRequestsAnswerAsDocumented() throws Exception {
        // REQUEST_HTTP fetches the page from the settings it is passed and answers the result
        // under extra_http_result.
        IHttpResult fetched = (IHttpResult) ask("REQUEST_HTTP", new Intent().putExtra("extra_http",
                Serializations.getIHttp(app, "saten"))).getSerializableExtra("extra_http_result");
        assertEquals(TestSite.LINES, fetched.getTextList());

        // 63 sets six bits, one per listed extra, so the answer must carry all six.
        Intent data = ask("REQUEST_DATA", new Intent().putExtra("extra_required_data", 63));
        for (String extra : new String[] {"extra_http", "extra_http_result", "extra_comparison", "extra_status", "extra_observer", "extra_log"}) {
            assertTrue(extra, data.hasExtra(extra));
        }

        // REQUEST_CHANGE stores the status it is given; only the state is edited here, and the
        // stored one must follow.
        IStatus seen = slot0();
        seen.setState(IStatus.STATE_PERMANENT);
        ask("REQUEST_CHANGE", new Intent().putExtra("extra_status", seen));
        assertEquals(IStatus.STATE_PERMANENT, slot0().getState());

        // A run-out slot with no life left is revived to running with its life back at 100.
        setState(IStatus.STATE_RUNOUT, 0);
        assertEquals(IStatus.STATE_RUNNING, ((IStatus) ask("REQUEST_REVIVE", new Intent()).getSerializableExtra("extra_status")).getState());
        assertEquals(100, slot0().getLife());

        // Safe stop and safe start each answer the new status: waiting, then running again.
        assertEquals(IStatus.STATE_WAITING, ((IStatus) ask("REQUEST_SAFE_STOP", new Intent()).getSerializableExtra("extra_status")).getState());
        assertEquals(IStatus.STATE_RUNNING, ((IStatus) ask("REQUEST_SAFE_START", new Intent()).getSerializableExtra("extra_status")).getState());

        // A pending slot's job runs at once: the slot returns to running and spends one life, 100
        // to 99.
        setState(IStatus.STATE_PENDING, 100);
        assertEquals(IStatus.STATE_RUNNING, ((IStatus) ask("REQUEST_PENDING_JOB", new Intent()).getSerializableExtra("extra_status")).getState());
        assertEquals(99, slot0().getLife());

        // With this options value the agent is expected to leave no notification shown.
        ask("REQUEST_CONTROL_FOREGROUND", new Intent().putExtra("extra_foreground_options", 65536));
        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());

        // The debug dump is off in this build (DebugLog.isEnabled): nothing answers, nothing is logged.
        int logged = Serializations.getIServiceLog(app, "saten").getLogList().size();
        assertNull(ask("REQUEST_DEBUG", new Intent()));
        assertFalse(new File(DebugLog.getAppDir(), "debug").exists());
        assertEquals(logged, Serializations.getIServiceLog(app, "saten").getLogList().size());

        // An unknown action gets no answer but is logged as "Invalid Request: " followed by the
        // action.
        assertNull(ask("REQUEST_NOTHING", new Intent()));
        IServiceLog log = Serializations.getIServiceLog(app, "saten");
        assertTrue(log.getLogList().get(log.getLogList().size() - 1).startsWith("Invalid Request: " + SERVICE + "REQUEST_NOTHING"));
    }

    /**
     * 9 is binary 001001, so bits 0 and 3 are set. Of the six extras, in the order listed below,
     * only the first and fourth, extra_http and extra_status, may come back.
     */
    @Test
    public void aDataRequestAnswersTheBitsAskedFor() throws Exception {
        Intent settingsAndStatus = ask("REQUEST_DATA", new Intent().putExtra("extra_required_data", 9));
        assertEquals(Arrays.asList(true, false, false, true, false, false), Arrays.asList(
                settingsAndStatus.hasExtra("extra_http"), settingsAndStatus.hasExtra("extra_http_result"),
                settingsAndStatus.hasExtra("extra_comparison"), settingsAndStatus.hasExtra("extra_status"),
                settingsAndStatus.hasExtra("extra_observer"), settingsAndStatus.hasExtra("extra_log")));
        // A mask of 0 still gets an answer, carrying exactly one extra.
        assertEquals(1, ask("REQUEST_DATA", new Intent().putExtra("extra_required_data", 0)).getExtras().size());
        // Without extra_required_data at all, the agent sends no answer.
        assertNull(ask("REQUEST_DATA", new Intent()));
        assertFalse(answers.size() > 0);
    }
}
