package jp.gr.java_conf.yamato.android.websiteobserver;

import android.app.Activity;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.util.CollectionUtils;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.E2Comparison;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.E2Status;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.INormalComparison;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.Serializations;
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
}
