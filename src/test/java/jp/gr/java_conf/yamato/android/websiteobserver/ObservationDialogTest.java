/*
 * Checks that the observation settings dialog refuses bad input and corrects the field instead of
 * closing. startComparison opens the dialog for an observation and hands the accepted settings to
 * a callback that stores them in saved, which the last asserts read.
 */
package jp.gr.java_conf.yamato.android.websiteobserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.util.CollectionUtils;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.E1Comparison;

@RunWith(RobolectricTestRunner.class)
public class ObservationDialogTest {

    private SiteSettings saved;

    private static void set(AlertDialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private static String get(AlertDialog dialog, int id) {
        return ((EditText) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void saveRefusesAShortIntervalAndATargetErrorOutOfRange() throws Exception {
        StatusActivity activity = (StatusActivity) AppHost.launch();
        TestSite.observation("http://127.0.0.1:9/prices", "Shop", 32768)
                .startComparison(activity, CollectionUtils.setOf(new Integer[] {4}), 13, (id, settings) -> saved = settings);
        AppHost.runAll();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();

        set(dialog, R.id.edHours, "0");
        set(dialog, R.id.edMinutes, "0");
        // A zero interval is refused: the dialog stays open with minutes raised to 1.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(dialog.isShowing());
        assertEquals("1", get(dialog, R.id.edMinutes));

        set(dialog, R.id.edHours, "600");
        set(dialog, R.id.edTargetError, "150");
        // A target error of 150 is refused and reset to 5, and the dialog stays open.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(dialog.isShowing());
        assertEquals("5", get(dialog, R.id.edTargetError));

        set(dialog, R.id.edTargetError, "10");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        // Minutes kept the 1 written earlier, so the interval is 600 h plus 1 min: 2,160,000,000 +
        // 60,000 = 2,160,060,000 ms, past int range, hence the long literals.
        assertEquals(600L * 3600000L + 60000L, saved.getStatus().getInterval());
        assertEquals(10f, ((E1Comparison) saved.getComparison()).getTargetError(), 0f);
    }
}
