/*
 * Runs saved observations through their scheduled checks against the TestSite page server. After
 * each check it asserts stored status, remaining life, alarms, notifications and the service log.
 * Each case saves slots through a launched main screen, may rewrite a stored status or the served
 * lines, then calls TestSite.nextCheck to run the next check. Helpers read slot 0 under "saten",
 * list notifications as channel and text, count scheduled alarms, and cut each log line down to
 * its leading phrase. fetchHttp is also called directly to see what a failed fetch returns.
 */
package jp.gr.java_conf.yamato.android.websiteobserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import jp.gr.java_conf.yamato.android.websiteobserver.serializable.E1Status;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.IHttpResult;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.IStatus;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.Serializations;
import jp.gr.java_conf.yamato.android.websiteobserver.service.BaseObserverService;
import jp.gr.java_conf.yamato.android.websiteobserver.service.ForegroundServiceManager;

@RunWith(RobolectricTestRunner.class)
public class ObservationJobTest {

    private TestSite site;
    private StatusActivity activity;
    private Application app;

    @Before
    public void start() throws Exception {
        site = new TestSite();
        activity = (StatusActivity) AppHost.launch();
        app = RuntimeEnvironment.getApplication();
        // The counter is process-wide; each test is a fresh process.
        ForegroundServiceManager.resetCounter(app);
    }

    @After
    public void stop() {
        site.server.stop(0);
    }

    private IStatus slot0() {
        return Serializations.getIStatus(app, "saten");
    }

    /**
     * Each notification becomes "channel: text", e.g. "foreground_service: Watching (1)".
     */
    private List<String> notifications() {
        List<String> shown = new ArrayList<>();
        for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            shown.add(n.getChannelId() + ": " + n.extras.getString(Notification.EXTRA_TEXT));
        }
        return shown;
    }

    private int alarms() {
        return shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().size();
    }

    /**
     * Drops everything from the first " (" on, so only a leading phrase such as "Fetched" is
     * compared.
     */
    private List<String> log() {
        List<String> codes = new ArrayList<>();
        for (String line : Serializations.getIServiceLog(app, "saten").getLogList()) {
            codes.add(line.substring(0, line.indexOf(" (")));
        }
        return codes;
    }

    @Test
    public void aChangedLineInTheRangeEndsWatchingWithANotification() throws Exception {
        TestSite.save(activity, 0, TestSite.observation(site.url("/prices"), "Shop", 32768));
        // Saving one observation shows the foreground notification counting one watched page.
        assertEquals(Arrays.asList("foreground_service: Watching (1)"), notifications());

        TestSite.nextCheck();
        assertEquals(IStatus.STATE_RUNNING, slot0().getState());
        // An unchanged page keeps watching and costs one life, 100 to 99.
        assertEquals(99, slot0().getLife());

        site.lines.set(Arrays.asList("Market", "Apples 150 yen", "Open daily"));
        TestSite.nextCheck();
        assertEquals(IStatus.STATE_FINISH, slot0().getState());
        assertTrue(slot0().hasResult());
        // Finishing removes the slot's alarm, and the change notification on custom_1 is the only
        // one left.
        assertEquals(0, alarms());
        assertEquals(Arrays.asList("custom_1: A watched page has changed"), notifications());
        // Each check logs "Fetched"; the second one also logs "Change found".
        assertEquals(Arrays.asList("Settings saved", "Started watching", "Fetched", "Fetched", "Change found"), log());
    }

    @Test
    public void aChangeOutsideTheRangeKeepsWatching() throws Exception {
        TestSite.save(activity, 0, TestSite.observation(site.url("/prices"), "Shop", 32768));
        // The lines around it change but "Apples 120 yen" stays, so the slot keeps watching with
        // its alarm.
        site.lines.set(Arrays.asList("Supermarket", "Apples 120 yen", "Closed today"));
        TestSite.nextCheck();
        assertEquals(IStatus.STATE_RUNNING, slot0().getState());
        assertEquals(1, alarms());
    }

    @Test
    public void fetchErrorsGiveNoLinesOrNoResult() throws Exception {
        // Called with a null first argument, a 404 still yields a result that carries its code but
        // no text lines.
        IHttpResult missing = BaseObserverService.fetchHttp(null,
                Serializations.createIHttp(site.url("/missing"), "", "", "", "", "", ""), true);
        assertEquals(404, missing.getResponseCode());
        assertNull(missing.getTextList());
        String closed = site.url("/prices");
        site.server.stop(0);
        // With the server stopped there is no response at all, and the result itself is null.
        assertNull(BaseObserverService.fetchHttp(null, Serializations.createIHttp(closed, "", "", "", "", "", ""), true));
    }

    @Test
    public void aServerErrorAndAnUnreachablePageFlagTheStatusAndLogTheirCodes() throws Exception {
        TestSite.save(activity, 0, TestSite.observation(site.url("/missing"), "Shop", 32768));
        TestSite.nextCheck();
        // A 404 leaves the slot pending with the network error flag set.
        assertEquals(IStatus.STATE_PENDING, slot0().getState());
        assertEquals(IStatus.ERROR_NETWORK, slot0().getExtraFlags());
        site.server.stop(0);
        TestSite.nextCheck();
        assertEquals(IStatus.STATE_PENDING, slot0().getState());
        // Both failed checks log their causes after the save and start entries, and the slot stays
        // pending.
        assertEquals(Arrays.asList("Settings saved", "Started watching", "Server error", "Read error", "Connection failed"), log());
    }

    @Test
    public void theLastLifeEndsWatching() throws Exception {
        SiteSettings settings = TestSite.observation(site.url("/prices"), "Shop", 32768);
        TestSite.save(activity, 0, settings);
        IStatus status = slot0();
        // With one life left, the next check uses it up: the slot runs out with 0 life and no
        // alarm.
        status.setLife(1);
        Serializations.putIStatus(app, "saten", status);
        TestSite.nextCheck();
        assertEquals(IStatus.STATE_RUNOUT, slot0().getState());
        assertEquals(0, slot0().getLife());
        assertEquals(0, alarms());
        assertTrue(log().contains("No checks left"));
    }

    @Test
    public void theLastLifeLeavesTheCountOnceWhenTheFetchFailsOrFindsAChange() throws Exception {
        // Slot 0 finds a change and slot 1 fails on their last lives; slot 2 keeps watching.
        TestSite.save(activity, 0, TestSite.observation(site.url("/prices"), "Shop", 32768));
        TestSite.save(activity, 1, TestSite.observation(site.url("/missing"), "Shop", 32768));
        TestSite.save(activity, 2, TestSite.observation(site.url("/missing"), "Shop", 32768));
        // Only saten and kongou get one life left; the third slot keeps its full count.
        for (String key : new String[] {"saten", "kongou"}) {
            IStatus status = Serializations.getIStatus(app, key);
            status.setLife(1);
            Serializations.putIStatus(app, key, status);
        }
        site.lines.set(Arrays.asList("Market", "Apples 150 yen", "Open daily"));
        TestSite.nextCheck();
        assertEquals(IStatus.STATE_FINISH, slot0().getState());
        assertEquals(IStatus.STATE_RUNOUT, Serializations.getIStatus(app, "kongou").getState());
        // The alarm counter drops once for each ended slot, from 3 to 1, even though each of them
        // both hit its last life and finished or failed.
        assertEquals(1, new AppPreferences(app).getInt("key_alarm_counter", -1));
    }

    @Test
    public void wifiOnlyObservationsSkipOtherNetworks() throws Exception {
        SiteSettings settings = TestSite.observation(site.url("/prices"), "Shop", 32768);
        ((E1Status) settings.getStatus()).setNetworkRestriction(1);
        TestSite.save(activity, 0, settings);
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        TestSite.nextCheck();
        assertEquals(IStatus.STATE_PENDING, slot0().getState());
        assertEquals(IStatus.SKIP_JOB, slot0().getExtraFlags());
        assertEquals(100, slot0().getLife());

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // On Wi-Fi the check runs and costs one life.
        TestSite.nextCheck();
        assertEquals(IStatus.STATE_RUNNING, slot0().getState());
        assertEquals(99, slot0().getLife());
    }

    @Test
    public void theNotificationModePicksTheChannel() throws Exception {
        site.lines.set(Arrays.asList("Market", "Apples 150 yen", "Open daily"));
        // Each mode value pairs with the channel at the same index, from 32768|1 with custom_2
        // through 32768|3 with custom_4; 0 expects no notification.
        int[] modes = {32768 | 1, 32768 | 2, 32768 | 3, 0};
        String[] channels = {"custom_2", "custom_3", "custom_4", null};
        for (int i = 0; i < modes.length; i++) {
            // Clears earlier rounds' notifications so only this round's check is compared.
            app.getSystemService(NotificationManager.class).cancelAll();
            TestSite.save(activity, i, TestSite.observation(site.url("/prices"), "Shop", modes[i]));
            TestSite.nextCheck();
            List<String> shown = notifications();
            assertEquals(channels[i] == null ? Arrays.asList() : Arrays.asList(channels[i] + ": A watched page has changed"), shown);
        }
    }
}
