/*
 * Covers the screen that turns a shared link into a new observation, against a local HTTP server
 * that serves one fixed page at /prices. One case shares the link three times, once per comparison
 * mode. Each time it picks lines or an item, fills the save dialog, and then checks the stored
 * mode per slot and the rows the main screen shows. The others open the screen with no link, where
 * a dialog asks for one, and point it at a path the server does not serve, where the screen
 * reports the failure and blocks saving.
 */
package jp.gr.java_conf.yamato.android.websiteobserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import jp.gr.java_conf.yamato.android.websiteobserver.serializable.Serializations;

@RunWith(RobolectricTestRunner.class)
public class NewObservationTest {

    /**
     * The body holds four text blocks, Market, Apples 120 yen, Pears 98 yen and Open daily, which
     * the screen lists as its four lines; the title Prices becomes each saved row's title.
     */
    static final String PAGE = "<html><head><title>Prices</title></head><body>"
            + "<h1>Market</h1><p>Apples 120 yen</p><p>Pears 98 yen</p><p>Open daily</p></body></html>";

    private HttpServer server;

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system pick a free port; it is read back from getAddress() when building
        // URLs.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only /prices has a handler, so /missing gets the server's built-in 404 answer.
        server.createContext("/prices", exchange -> {
            byte[] body = PAGE.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/html; charset=UTF-8");
            // The exact body length is sent as the content length before the body is written.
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

    /**
     * The page is shared once a mode: text (a range of lines), words (over a range) and a number.
     * Each save lands in the next free slot and the main screen opens.
     */
    @Test
    public void eachModeSavesAnObservationThatTheMainScreenShows() throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/prices";
        int[] modes = {R.id.rbText, R.id.rbTextWords, R.id.rbNumeric};
        Intent next = null;
        for (int mode : modes) {
            // The link sits among other words, so the screen must pick the URL out of the shared
            // text.
            Intent share = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "look at " + url + " now");
            WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, share).setup().get();
            AppHost.runAll();
            ((RadioButton) activity.findViewById(mode)).performClick();
            AppHost.runAll();
            if (mode == R.id.rbNumeric) {
                ListView items = (ListView) activity.findViewById(R.id.lay_item).findViewById(R.id.listView1);
                items.getChildAt(1).performClick();
            } else {
                ListView lines = (ListView) activity.findViewById(R.id.lay_normal).findViewById(R.id.listView1);
                assertEquals(4, lines.getCount());
                lines.getChildAt(1).performLongClick();
                lines.getChildAt(2).performClick();
            }
            // button2 leads to the save dialog, where the category is set in every mode and a word
            // only in words mode.
            activity.findViewById(R.id.button2).performClick();
            AppHost.runAll();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.edCategory)).setText("Shop");
            if (mode == R.id.rbTextWords) {
                ((EditText) dialog.findViewById(R.id.edWords)).setText("sale");
            }
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppHost.runAll();
            // Saving opens the main screen; the last such intent is kept so the screen can be
            // opened after the loop.
            next = shadowOf(activity).getNextStartedActivity();
            assertEquals(StatusActivity.class.getName(), next.getComponent().getClassName());
        }
        Application app = RuntimeEnvironment.getApplication();
        // Saves fill saten, kongou and uiharu in turn; the stored mode numbers are 1 for text, 3
        // for words and 2 for numeric, so they do not follow the button order.
        assertEquals(1, Serializations.getIComparison(app, "saten").getMode());
        assertEquals(3, Serializations.getIComparison(app, "kongou").getMode());
        assertEquals(2, Serializations.getIComparison(app, "uiharu").getMode());
        StatusActivity status = Robolectric.buildActivity(StatusActivity.class, next).setup().get();
        AppHost.runAll();
        assertEquals(Arrays.asList("Prices | Watching | Shop", "Prices | Watching | Shop", "Prices | Watching | Shop"),
                AppHost.shownRows((ListView) status.findViewById(R.id.listView1)));
    }

    @Test
    public void withoutALinkTheScreenAsksForOne() throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/prices";
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        AppHost.runAll();
        androidx.appcompat.app.AlertDialog input = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The link field is the first child of the dialog's custom panel.
        EditText field = (EditText) ((ViewGroup) input.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        field.setText(url);
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.runAll();
        ListView lines = (ListView) activity.findViewById(R.id.lay_normal).findViewById(R.id.listView1);
        assertEquals(Arrays.asList("Market", "Apples 120 yen", "Pears 98 yen", "Open daily"),
                Arrays.asList(lines.getItemAtPosition(0), lines.getItemAtPosition(1), lines.getItemAtPosition(2), lines.getItemAtPosition(3)));
        // Once the page loads, its four lines are listed, the save button is enabled and the
        // status text is hidden.
        assertTrue(activity.findViewById(R.id.button2).isEnabled());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.textView1).getVisibility());
    }

    @Test
    public void aPageThatCannotBeLoadedSaysSo() throws Exception {
        // No handler serves /missing, so the load fails: the not-loaded message is shown and
        // button2 stays disabled.
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/missing";
        Intent share = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, url);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, share).setup().get();
        AppHost.runAll();
        TextView status = (TextView) activity.findViewById(R.id.textView1);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals(activity.getString(R.string.msg_page_not_loaded), status.getText().toString());
        assertFalse(activity.findViewById(R.id.button2).isEnabled());
    }
}
