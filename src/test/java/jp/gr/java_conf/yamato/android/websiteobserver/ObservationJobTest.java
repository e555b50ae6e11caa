package jp.gr.java_conf.yamato.android.websiteobserver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import app.util.CollectionUtils;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.E2Comparison;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.E2Status;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.INormalComparison;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.IStatus;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.Serializations;

@RunWith(RobolectricTestRunner.class)
public class ObservationJobTest {

    private final AtomicReference<String> page = new AtomicReference<>(
            "<html><head><title>Prices</title></head><body><p>Market</p><p>Apples 120 yen</p><p>Open daily</p></body></html>");
    private HttpServer server;

    @Before
    public void serve() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/prices", exchange -> {
            byte[] body = page.get().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/html; charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void aChangedLineInTheRangeEndsWatchingWithANotification() throws Exception {
        StatusActivity activity = (StatusActivity) AppHost.launch();
        E2Comparison comparison = Serializations.createE2Comparison(1, Arrays.asList("Market", "Apples 120 yen", "Open daily"),
                CollectionUtils.listOf(new INormalComparison[] {Serializations.createINormalComparison(1, 2, -1, -1, -1)}),
                null, null, 5.0F);
        E2Status status = Serializations.createE2Status("Prices", "", null,
                1, 0, 100, 3600000L, 32768, 0, false, 0L, 0.0, 0.0, 0);
        SiteSettings settings = new SiteSettings(activity.dialogHost,
                Serializations.createIHttp("http://127.0.0.1:" + server.getAddress().getPort() + "/prices", "", "", "", "", "", ""),
                comparison, status, false, Collections.<String>emptySet());
        new SettingsRelay(settings, 13, activity, null).onSettingsReady(0, settings);
        AppHost.runAll();
        Application app = RuntimeEnvironment.getApplication();

        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        AppHost.runAll();
        IStatus stored = Serializations.getIStatus(app, "saten");
        System.out.println("STATE1 " + stored.getState() + " life " + stored.getLife() + " flags " + stored.getExtraFlags() + " alarms " + shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().size());

        page.set(page.get().replace("120", "150"));
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        AppHost.runAll();
        stored = Serializations.getIStatus(app, "saten");
        System.out.println("STATE2 " + stored.getState() + " life " + stored.getLife() + " flags " + stored.getExtraFlags() + " alarms " + shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().size());
        for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            System.out.println("NOTI " + n.getChannelId() + " " + n.extras.getString(Notification.EXTRA_TEXT));
        }
        System.out.println("LOG " + Serializations.getIServiceLog(app, "saten").getLogList());
    }
}
