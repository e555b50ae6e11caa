/*
 * Exercises the main screen's list through its own views: the category filter and picker, dragging
 * a row to a new place, the menu entries for hints and battery settings, and one preference.
 * observe saves pages in slots 0 onward with the given categories, opens the main screen again and
 * lets AppHost run what that starts. Rows are read back through AppHost.shownRows and reduced to
 * their category column for comparison. No page server runs here; only rows, slots, preferences,
 * toasts and dialogs are checked, not fetched content.
 */
package jp.gr.java_conf.yamato.android.websiteobserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.preference.PreferenceFragmentCompat;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import jp.gr.java_conf.yamato.android.websiteobserver.serializable.IStatus;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.Serializations;

@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Slots 0 to 2 watch pages in the categories given; the main screen is opened anew. */
    private StatusActivity observe(String... categories) throws Exception {
        // The screen is launched again after the saves, so the one returned is built after every
        // slot exists.
        StatusActivity activity = (StatusActivity) AppHost.launch();
        for (int i = 0; i < categories.length; i++) {
            TestSite.save(activity, i, TestSite.observation("http://127.0.0.1:9/" + i, categories[i], 32768));
        }
        activity = (StatusActivity) AppHost.launch();
        AppHost.runAll();
        return activity;
    }

    /**
     * Keeps what follows the last "| " of each row, so "Prices | Watching | Shop" gives "Shop".
     */
    private static List<String> categories(List<String> rows) {
        List<String> shown = new ArrayList<>();
        for (String row : rows) {
            shown.add(row.substring(row.lastIndexOf("| ") + 2));
        }
        return shown;
    }

    @Test
    public void theCategoryFilterShowsOneCategoryAndFeedsThePicker() throws Exception {
        StatusActivity activity = observe("Shop", "News", "Shop");
        Spinner filter = (Spinner) activity.findViewById(R.id.spinner1);
        List<Object> entries = new ArrayList<>();
        for (int i = 0; i < filter.getCount(); i++) {
            entries.add(filter.getItemAtPosition(i));
        }
        // The filter lists "All categories" first, then each category once in sorted order: Shop,
        // News, Shop yields News, Shop.
        assertEquals(Arrays.asList("All categories", "News", "Shop"), entries);
        ListView list = (ListView) activity.findViewById(R.id.listView1);
        // Position 1 is "News", so only slot 1's row may stay visible; position 0 brings back all
        // three in slot order.
        filter.setSelection(1);
        AppHost.runAll();
        assertEquals(Arrays.asList("News"), categories(AppHost.shownRows(list)));
        filter.setSelection(0);
        AppHost.runAll();
        assertEquals(Arrays.asList("Shop", "News", "Shop"), categories(AppHost.shownRows(list)));

        // The category picker in slot 0's settings dialog offers the same distinct, sorted
        // categories.
        TestSite.choose(activity, 0, "Current settings");
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btnSelectCategory).performClick();
        AppHost.runAll();
        assertEquals(Arrays.asList("News", "Shop"), Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()));
    }

    /**
     * All events of one gesture share the down time; after dispatch the event is recycled and the
     * looper advanced 50 ms so gesture timers can run.
     */
    private static void touch(StatusActivity activity, int action, float x, float y, long down) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    @Test
    public void aLongPressAndDragMovesARowAndATapActsOnItsSlot() throws Exception {
        StatusActivity activity = observe("A", "B", "C");
        ListView list = (ListView) activity.findViewById(R.id.listView1);
        int[] screen = new int[2];
        list.getLocationOnScreen(screen);
        View first = list.getChildAt(0);
        View third = list.getChildAt(2);
        float x = screen[0] + 50;
        float from = screen[1] + first.getTop() + first.getHeight() / 2f;
        // The target is 5 px below the middle of the third row, so the drop lands clearly on it.
        float to = screen[1] + third.getTop() + third.getHeight() / 2f + 5;
        long down = SystemClock.uptimeMillis();
        touch(activity, MotionEvent.ACTION_DOWN, x, from, down);
        // Holding still a full second before moving makes the press a long press, which starts the
        // drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Eleven moves, steps 0 to 10, walk the finger from the first row's middle to the target
        // in even tenths.
        for (int step = 0; step <= 10; step++) {
            touch(activity, MotionEvent.ACTION_MOVE, x, from + (to - from) * step / 10, down);
        }
        touch(activity, MotionEvent.ACTION_UP, x, to, down);
        AppHost.runAll();
        // Row A, dragged from the top onto the third row, now sits last.
        assertEquals(Arrays.asList("B", "C", "A"), categories(AppHost.shownRows(list)));

        // Position 2 now shows A, saved as slot 0 under "saten", so Stop must halt "saten" while
        // "kongou", which holds slot 1's B, keeps running.
        TestSite.choose(activity, 2, "Stop");
        assertEquals(IStatus.STATE_WAITING, Serializations.getIStatus(app, "saten").getState());
        assertEquals(IStatus.STATE_RUNNING, Serializations.getIStatus(app, "kongou").getState());
    }

    @Test
    public void preferencesHintsAndBatteryDialogs() throws Exception {
        MainPreferenceActivity preferences = Robolectric.buildActivity(MainPreferenceActivity.class).setup().get();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) preferences.getSupportFragmentManager().getFragments().get(0);
        // Clicking the preference flips its stored boolean from the default false to true.
        fragment.findPreference("key_appcompat_dialog").performClick();
        assertTrue(new AppPreferences(app).getBoolean("key_appcompat_dialog", false));

        StatusActivity activity = (StatusActivity) AppHost.launch();
        new HintToaster(activity).show(R.string.hint_choose_text, Toast.LENGTH_LONG);
        // While hints are on, HintToaster shows the hint string as a toast.
        assertEquals("Long-press the first line, then tap the last line.", ShadowToast.getTextOfLatestToast());
        shadowOf(activity).clickMenuItem(R.id.menu_hints);
        AppHost.runAll();
        androidx.appcompat.app.AlertDialog hints = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The first entry of the hints dialog turns key_show_hints off.
        hints.getListView().performItemClick(hints.getListView().getChildAt(0), 0, 0);
        assertFalse(new AppPreferences(app).getBoolean("key_show_hints", true));
        // Clearing the shadow's toasts first makes a null latest toast prove that this show call
        // displayed nothing.
        ShadowToast.reset();
        new HintToaster(activity).show(R.string.hint_choose_text, Toast.LENGTH_LONG);
        assertNull(ShadowToast.getLatestToast());

        shadowOf(activity).clickMenuItem(R.id.menu_battery);
        AppHost.runAll();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.runAll();
        // Confirming the battery dialog opens the system screen for ignoring battery optimization.
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
