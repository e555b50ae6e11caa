/*
 * Checks the main screen with one observation saved into slot 3 before each test: the rows shown
 * after a fresh launch, the menu a tapped row opens, and the log the agent wrote. observeSlot3
 * launches StatusActivity and saves the observation through TestSite.save. It leaves activity and
 * list set for the tests that use them directly.
 */
package jp.gr.java_conf.yamato.android.websiteobserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;


@RunWith(RobolectricTestRunner.class)
public class StatusActivityTest {

    private StatusActivity activity;
    private ListView list;

    /**
     * Slot 3 gets an observation the way a saved dialog hands it on: SettingsRelay sends the
     * agent REQUEST_SETTINGS and REQUEST_START.
     */
    @Before
    public void observeSlot3() throws Exception {
        activity = (StatusActivity) AppHost.launch();
        list = (ListView) activity.findViewById(R.id.listView1);
        AppHost.runAll();
        TestSite.save(activity, 3, TestSite.observation("http://127.0.0.1:9/prices", "Shop", 32768));
    }

    @Test
    public void theMainScreenShowsTheStoredSlotAndNoEmptyOne() throws Exception {
        // A second launch reads the stored slots afresh: only the saved slot appears, and empty
        // slots are left out of the shown rows.
        activity = (StatusActivity) AppHost.launch();
        AppHost.runAll();
        list = (ListView) activity.findViewById(R.id.listView1);
        assertEquals(Collections.singletonList("Prices | Watching | Shop"), AppHost.shownRows(list));
    }

    @Test
    public void aTappedRowOpensTheMenuOfItsState() {
        // List position 3 is slot 3. A running observation offers Check now and Stop, with the
        // three settings items last.
        list.performItemClick(list.getChildAt(3), 3, 3);
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence[] items = shadowOf(menu).getItems();
        assertEquals(Arrays.asList("Open URL", "Check now", "Log", "Stop", "Current settings", "Set up again", "Delete"),
                Arrays.asList(Arrays.stream(items).map(CharSequence::toString).toArray()));
        // Position 4 is an empty slot; tapping it opens no menu, so the latest dialog is still the
        // one from slot 3.
        list.performItemClick(list.getChildAt(4), 4, 4);
        assertTrue(menu == ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void theLogScreenShowsTheAgentsLogLines() throws Exception {
        // extra_id picks slot 3. The two lines come in order from the settings request and then
        // the start request that the save sent.
        LogActivity log = Robolectric.buildActivity(LogActivity.class,
                new Intent(activity, LogActivity.class).putExtra("extra_id", 3)).setup().get();
        AppHost.runAll();
        assertEquals(2, log.logView.getCount());
        assertTrue(((String) log.logView.getItemAtPosition(0)).startsWith("Settings saved ("));
        assertTrue(((String) log.logView.getItemAtPosition(1)).startsWith("Started watching ("));
    }
}
