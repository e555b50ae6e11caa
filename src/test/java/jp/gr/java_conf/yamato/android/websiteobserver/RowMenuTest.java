/*
 * Walks the items of one observation's row menu in turn, after a change to the served page has
 * left slot 0 finished with a result. TestSite.choose taps row 0 and picks an item by its label;
 * opened reads the next started activity; slot0 reads the stored status. Each step checks what was
 * launched, what the row shows and what was stored. The order matters: each item acts on the state
 * the previous one left, through watching, stopped and watching again, up to the delete at the
 * end.
 */
package jp.gr.java_conf.yamato.android.websiteobserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import jp.gr.java_conf.yamato.android.websiteobserver.serializable.E2Status;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.IStatus;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.Serializations;

@RunWith(RobolectricTestRunner.class)
public class RowMenuTest {

    private TestSite site;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void serve() throws Exception {
        site = new TestSite();
    }

    @After
    public void stop() {
        site.server.stop(0);
    }

    private IStatus slot0() {
        return Serializations.getIStatus(app, "saten");
    }

    private String opened(StatusActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // An explicit intent is named by its short class name, an implicit one such as opening the
        // page by its action and URL.
        return next.getComponent() != null ? next.getComponent().getShortClassName() : next.getAction() + " " + next.getDataString();
    }

    @Test
    public void eachItemDoesItsJobAndTheRowShowsTheAnswer() throws Exception {
        StatusActivity activity = site.changedObservation();
        ListView list = (ListView) activity.findViewById(R.id.listView1);
        String url = site.url("/prices");

        TestSite.choose(activity, 0, "Open URL");
        assertEquals(Intent.ACTION_VIEW + " " + url, opened(activity));
        // Opening the page also marks the finished observation as seen, state PERMANENT.
        assertEquals(IStatus.STATE_PERMANENT, slot0().getState());
        TestSite.choose(activity, 0, "Show results");
        assertEquals(".ResultActivity", opened(activity));
        TestSite.choose(activity, 0, "Open URL and restart");
        assertEquals(Intent.ACTION_VIEW + " " + url, opened(activity));
        assertEquals(Collections.singletonList("Prices | Watching | Shop"), AppHost.shownRows(list));
        // Restarting takes the page as it is now as the new text, so the stored text list becomes
        // the four changed lines.
        assertEquals(Arrays.asList("Market", "Apples 150 yen", "Pears 98 yen", "Open daily"),
                Serializations.getIComparison(app, "saten").getTextList());

        TestSite.choose(activity, 0, "Check now");
        // Check now fetches at once: life is 100 and a result is stored.
        assertEquals(100, slot0().getLife());
        assertEquals(true, slot0().hasResult());
        TestSite.choose(activity, 0, "Stop");
        assertEquals(Collections.singletonList("Prices | Stopped | Shop"), AppHost.shownRows(list));
        TestSite.choose(activity, 0, "Start");
        assertEquals(Collections.singletonList("Prices | Watching | Shop"), AppHost.shownRows(list));
        TestSite.choose(activity, 0, "Log");
        assertEquals(".LogActivity", opened(activity));

        TestSite.choose(activity, 0, "Current settings");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The settings dialog shows the stored title; the category typed here is saved to slot 0
        // only after the positive button and runAll.
        assertEquals("Prices", ((EditText) dialog.findViewById(R.id.edTitle)).getText().toString());
        ((EditText) dialog.findViewById(R.id.edCategory)).setText("Fruit");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.runAll();
        assertEquals("Fruit", ((E2Status) slot0()).getCategory());

        TestSite.choose(activity, 0, "Set up again");
        Intent again = shadowOf(activity).getNextStartedActivity();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, again).setup().get();
        AppHost.runAll();
        // Setting up again opens WebViewActivity with row 0 preselected and the four page lines
        // listed.
        assertEquals(Collections.singleton(0), web.selectedIds);
        assertEquals(4, ((ListView) web.findViewById(R.id.lay_normal).findViewById(R.id.listView1)).getCount());

        TestSite.choose(activity, 0, "Delete");
        // Delete removes the row and also the stored status and HTTP settings of slot 0.
        assertEquals(Collections.emptyList(), AppHost.shownRows(list));
        assertNull(slot0());
        assertNull(Serializations.getIHttp(app, "saten"));
    }
}
