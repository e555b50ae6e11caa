package jp.gr.java_conf.yamato.android.websiteobserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

import app.util.CollectionUtils;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.E2Comparison;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.E2Status;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.INormalComparison;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.Serializations;
import jp.gr.java_conf.yamato.android.websiteobserver.service.ForegroundServiceManager;
import uilib.dialog.presenter.DialogManager;

/**
 * A page served on 127.0.0.1 whose lines the tests change, and observations of it handed to the
 * agents as a saved dialog hands them on (SettingsRelay: REQUEST_SETTINGS, then REQUEST_START).
 */
final class TestSite {

    static final List<String> LINES = Arrays.asList("Market", "Apples 120 yen", "Open daily");

    final AtomicReference<List<String>> lines = new AtomicReference<>(LINES);
    final HttpServer server;

    TestSite() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/prices", exchange -> {
            StringBuilder page = new StringBuilder("<html><head><title>Prices</title></head><body>");
            for (String line : lines.get()) {
                page.append("<p>").append(line).append("</p>");
            }
            byte[] body = page.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/html; charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * Watches lines 1 to 2 of the page, checked hourly, with the notification mode given.
     */
    static SiteSettings observation(String url, String category, int notificationMode) {
        E2Comparison comparison = Serializations.createE2Comparison(1, LINES,
                CollectionUtils.listOf(new INormalComparison[] {Serializations.createINormalComparison(1, 2, -1, -1, -1)}),
                null, null, 5.0F);
        E2Status status = Serializations.createE2Status("Prices", "", null,
                1, 0, 100, 3600000L, notificationMode, 0, false, 0L, 0.0, 0.0, 0);
        status.setCategory(category);
        return new SiteSettings(new DialogManager(), Serializations.createIHttp(url, "", "", "", "", "", ""),
                comparison, status, false, Collections.<String>emptySet());
    }

    static void save(Activity activity, int slot, SiteSettings settings) throws Exception {
        new SettingsRelay(settings, 13, activity, null).onSettingsReady(slot, settings);
        AppHost.runAll();
    }

    /** An hour passes, so each running observation's REQUEST_JOB alarm fires once. */
    static void nextCheck() throws Exception {
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        AppHost.runAll();
    }

    /**
     * Slot 0 watches the page, and a changed apple price is found: state 5 with a result. The
     * main screen is opened anew and shows it.
     */
    StatusActivity changedObservation() throws Exception {
        ForegroundServiceManager.resetCounter(RuntimeEnvironment.getApplication());
        save(AppHost.launch(), 0, observation(url("/prices"), "Shop", 32768));
        lines.set(Arrays.asList("Market", "Apples 150 yen", "Pears 98 yen", "Open daily"));
        nextCheck();
        StatusActivity activity = (StatusActivity) AppHost.launch();
        AppHost.runAll();
        return activity;
    }

    /** Taps the row at a position of the main screen and chooses a menu item by its label. */
    static void choose(StatusActivity activity, int position, String label) throws Exception {
        ListView list = (ListView) activity.findViewById(R.id.listView1);
        list.performItemClick(list.getChildAt(position), position, position);
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(menu).clickOnItem(Arrays.asList(shadowOf(menu).getItems()).indexOf(label));
        AppHost.runAll();
    }
}
