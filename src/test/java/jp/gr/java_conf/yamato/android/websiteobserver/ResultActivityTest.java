/*
 * Drives ResultActivity for an observation whose apple price changed. The main screen's "Show
 * results" item starts it, its rows show the merged diff, and a range picked by long-press and tap
 * is confirmed through one of two buttons. Each test gets its own page server in serve and stops
 * it in stop. The stored comparison of slot 0 is read back through Serializations to see which
 * lines became the new watched range.
 */
package jp.gr.java_conf.yamato.android.websiteobserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import jp.gr.java_conf.yamato.android.websiteobserver.serializable.INormalComparison;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.Serializations;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {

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

    /**
     * Builds the result screen from the intent the main screen started, so it gets the same extras
     * as in the app; runAll lets its loading work finish before rows are read.
     */
    private ResultActivity showResults() throws Exception {
        StatusActivity activity = site.changedObservation();
        TestSite.choose(activity, 0, "Show results");
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        AppHost.runAll();
        return result;
    }

    /** Chooses the range with long-press on the first row and a tap on the last, then confirms. */
    private static void confirmRange(ResultActivity result, int first, int last, int button) throws Exception {
        result.resultList.getChildAt(first).performLongClick();
        result.resultList.getChildAt(last).performClick();
        // The button first asks for confirmation; runAll lets that dialog appear before
        // getLatestAlertDialog reads it.
        result.findViewById(button).performClick();
        AppHost.runAll();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.runAll();
    }

    private static INormalComparison watched(Application app) {
        return Serializations.getIComparison(app, "saten").getINormalComparisons().get(0);
    }

    @Test
    public void theMergedDiffShowsAndRestartWatchesTheChosenRange() throws Exception {
        ResultActivity result = showResults();
        assertFalse(result.resultText.getText().toString().isEmpty());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < result.resultList.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) result.resultList.getChildAt(i);
            // The three text views are joined with spaces: the old line, a marker and the new
            // line. An added line has an empty old line, hence the leading space in " > Pears 98
            // yen".
            rows.add(((TextView) row.getChildAt(0)).getText() + " " + ((TextView) row.getChildAt(1)).getText()
                    + " " + ((TextView) row.getChildAt(2)).getText());
        }
        assertEquals(Arrays.asList("Apples 120 yen | Apples 150 yen", " > Pears 98 yen"), rows);

        confirmRange(result, 1, 1, R.id.button2);
        Intent view = shadowOf(result).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " " + site.url("/prices"), view.getAction() + " " + view.getDataString());
        assertEquals(2, watched(app).getFromIndex());
        assertEquals(3, watched(app).getToIndex());
    }

    @Test
    public void settingsOpensTheDialogWithTheRangeAsTheComparison() throws Exception {
        ResultActivity result = showResults();
        // Row 0, the apples line, confirmed with button1 opens the settings dialog instead; saving
        // it returns to StatusActivity with the watched range 1 to 2.
        confirmRange(result, 0, 0, R.id.button1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.runAll();
        assertEquals(".StatusActivity", shadowOf(result).getNextStartedActivity().getComponent().getShortClassName());
        assertEquals(1, watched(app).getFromIndex());
        assertEquals(2, watched(app).getToIndex());
    }
}
