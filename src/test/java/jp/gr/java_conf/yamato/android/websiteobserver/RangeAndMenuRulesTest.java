/*
 * Checks, under Robolectric, the rules that tie an observation's state to its row menu, and the
 * rules that turn a chosen range of result rows into the next comparison. menuFor drives the real
 * StatusActivity adapter and list. result feeds BASE and NOW through DiffLogic, so
 * ObserverUtils.buildComparison and TextListAdapter can be checked without fetching a page. Only
 * the restart test runs the agent service against a TestSite page. Against BASE, NOW changes the
 * apples line and inserts a pears line, so the diff has two result rows.
 */
package jp.gr.java_conf.yamato.android.websiteobserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.util.CollectionUtils;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.E2Comparison;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.IComparison;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.INormalComparison;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.INumberComparison;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.IObserverResult;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.IStatus;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.IWordComparison;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.Serializations;
import jp.gr.java_conf.yamato.android.websiteobserver.service.DiffLogic;
import jp.gr.java_conf.yamato.android.websiteobserver.service.ForegroundServiceManager;

@RunWith(RobolectricTestRunner.class)
public class RangeAndMenuRulesTest {

    /**
     * Stored text of each comparison built here; index 1, the apples line, is the line the
     * comparisons watch.
     */
    private static final List<String> BASE = Arrays.asList("Market", "Apples 120 yen", "Open daily");
    /**
     * Page text after the change; its added pears line sits at index 2, which the row-to-line
     * checks below depend on.
     */
    private static final List<String> NOW = Arrays.asList("Market", "Apples 150 yen", "Pears 98 yen", "Open daily");

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Puts an observation in the given state into adapter slot 0, taps row 0 and returns the
     * labels of the menu that opens.
     */
    private List<String> menuFor(StatusActivity activity, int state, boolean hasResult) {
        SiteSettings settings = TestSite.observation("http://127.0.0.1:9/prices", "Shop", 32768);
        settings.getStatus().setState(state);
        settings.getStatus().setHasResult(hasResult);
        activity.statusAdapter.setItem(0, settings);
        ListView list = (ListView) activity.findViewById(R.id.listView1);
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        list.performItemClick(list.getChildAt(0), 0, 0);
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        List<String> labels = new ArrayList<>();
        // A tap that opens no new AlertDialog leaves the latest dialog unchanged, so an empty list
        // is returned rather than labels left from an earlier menu.
        if (menu != before) {
            for (CharSequence item : shadowOf(menu).getItems()) {
                labels.add(item.toString());
            }
        }
        return labels;
    }

    @Test
    public void theRowMenuFollowsTheState() throws Exception {
        // The expected lists fix both which items each state offers and their order; the three
        // settings items close each menu that opens.
        StatusActivity activity = (StatusActivity) AppHost.launch();
        List<String> common = Arrays.asList("Current settings", "Set up again", "Delete");
        // A row still being set up opens no menu, so the empty list comes from the before/after
        // check in menuFor.
        assertEquals(Arrays.asList(), menuFor(activity, IStatus.STATE_SETTING, true));
        assertEquals(join(Arrays.asList("Open URL", "Show results", "Log", "Start"), common), menuFor(activity, IStatus.STATE_WAITING, true));
        assertEquals(join(Arrays.asList("Open URL", "Log", "Stop"), common), menuFor(activity, IStatus.STATE_PENDING, false));
        assertEquals(join(Arrays.asList("Open URL", "Restart", "Open URL and restart", "Show results", "Log"), common),
                menuFor(activity, IStatus.STATE_FINISH, true));
        assertEquals(join(Arrays.asList("Open URL", "Log"), common), menuFor(activity, IStatus.STATE_PERMANENT, false));
        assertEquals(join(Arrays.asList("Open URL", "Show results", "Log"), common), menuFor(activity, IStatus.STATE_RUNOUT, true));
        // State 5 is marked seen (7) at the agent when its menu opens.
        Intent change = shadowOf(app).getNextStartedService();
        // Other services may have been started while the menus were opened, so intents are drained
        // until the first REQUEST_CHANGE; if none was started, change ends null and the next line
        // throws.
        while (change != null && !change.getAction().endsWith("REQUEST_CHANGE")) {
            change = shadowOf(app).getNextStartedService();
        }
        assertEquals(IStatus.STATE_PERMANENT, ((IStatus) change.getSerializableExtra("extra_status")).getState());
    }

    /**
     * Returns a new list of a followed by b and leaves both inputs unchanged, so the shared common
     * list can be reused by every assertion.
     */
    private static List<String> join(List<String> a, List<String> b) {
        List<String> all = new ArrayList<>(a);
        all.addAll(b);
        return all;
    }

    /**
     * Diffs the given comparison against NOW with argument 0 and returns the result rows that
     * buildComparison takes its range from.
     */
    private static IObserverResult result(E2Comparison comparison) throws Exception {
        DiffLogic logic = new DiffLogic(comparison, NOW);
        logic.diff(0);
        return logic.getObserverResult();
    }

    @Test
    public void aRangeOfResultRowsBecomesTheNewComparison() throws Exception {
        E2Comparison normal = Serializations.createE2Comparison(1, BASE,
                CollectionUtils.listOf(new INormalComparison[] {Serializations.createINormalComparison(1, 2, -1, -1, -1)}),
                null, null, 5.0F);
        IObserverResult changed = result(normal);
        // -1 for both bounds means no range was chosen, so the new comparison covers the whole of
        // NOW, 0 to 4.
        INormalComparison whole = ObserverUtils.buildComparison(normal, changed, -1, -1).getINormalComparisons().get(0);
        assertEquals(Arrays.asList(0, 4), Arrays.asList(whole.getFromIndex(), whole.getToIndex()));
        INormalComparison pears = ObserverUtils.buildComparison(normal, changed, 1, 2).getINormalComparisons().get(0);
        assertEquals(Arrays.asList(2, 3), Arrays.asList(pears.getFromIndex(), pears.getToIndex()));

        E2Comparison words = Serializations.createE2Comparison(3, BASE, null, null,
                CollectionUtils.listOf(new IWordComparison[] {Serializations.createIWordComparison(1, 2, Arrays.asList("pears"), 1)}),
                5.0F);
        IComparison wordRange = ObserverUtils.buildComparison(words, result(words), 0, 1);
        IWordComparison apples = ((E2Comparison) wordRange).getIWordComparisons().get(0);
        assertEquals(Arrays.asList(1, 2, Arrays.asList("pears")), Arrays.asList(apples.getFromIndex(), apples.getToIndex(), apples.getWords()));
        assertEquals(NOW, wordRange.getTextList());

        E2Comparison number = Serializations.createE2Comparison(2, BASE, null,
                CollectionUtils.listOf(new INumberComparison[] {Serializations.createINumberComparison(1, 20, 3, 100, 10)}),
                null, 5.0F);
        // Taking the apples row keeps index 1 and condition 3 but resets the target to 150.0, the
        // number now on that line, so the next check compares against the price just seen.
        INumberComparison price = ObserverUtils.buildComparison(number, result(number), 0, 1).getINumberComparisons().get(0);
        assertEquals(Arrays.asList(1, 150.0, 3), Arrays.asList(price.getIndex(), price.getTargetValue(), price.getCondition()));
    }

    @Test
    public void aListRangeRunsFromTheLowerToTheHigherRow() {
        // With no anchor set, the range spans the whole list, 0 to the size of NOW, 4.
        TextListAdapter lines = new TextListAdapter(app, NOW);
        assertFalse(lines.hasRange());
        assertEquals(Arrays.asList(0, 4), Arrays.asList(lines.getRangeMin(), lines.getRangeMax()));
        // The anchor lies below the cursor, so min is the cursor row 1 and max is anchor row 3
        // plus one; 1 to 4 selects rows 1, 2 and 3.
        lines.anchorIndex = 3;
        lines.cursorIndex = 1;
        assertEquals(Arrays.asList(1, 4), Arrays.asList(lines.getRangeMin(), lines.getRangeMax()));
        // Anchor and cursor on the same row give a one-row range, 3 to 4.
        lines.cursorIndex = 3;
        assertEquals(Arrays.asList(3, 4), Arrays.asList(lines.getRangeMin(), lines.getRangeMax()));
        // Clearing the range brings back the full range, 0 to 4.
        lines.clearRange();
        assertEquals(Arrays.asList(0, 4), Arrays.asList(lines.getRangeMin(), lines.getRangeMax()));
    }

    @Test
    public void restartTakesTheRangeAndGivesFullLife() throws Exception {
        TestSite site = new TestSite();
        site.changedObservation();
        // Restarts slot 0 with result rows 0 to 1, the apples row, as the new watched range.
        ForegroundServiceManager.startAgentService(app, 0, new Intent()
                .setAction("jp.gr.java_conf.yamato.android.websiteobserver.service.REQUEST_RESTART")
                .putExtra("extra_from_index", 0).putExtra("extra_to_index", 1));
        AppHost.runAll();
        IStatus status = Serializations.getIStatus(app, "saten");
        assertEquals(Arrays.asList(IStatus.STATE_RUNNING, 100, false), Arrays.asList(status.getState(), status.getLife(), status.hasResult()));
        INormalComparison apples = Serializations.getIComparison(app, "saten").getINormalComparisons().get(0);
        assertEquals(Arrays.asList(1, 2), Arrays.asList(apples.getFromIndex(), apples.getToIndex()));
        assertNull(Serializations.getIObserverResult(app, "saten"));

        // A second restart without range extras, sent while the observation is already running.
        ForegroundServiceManager.startAgentService(app, 0, new Intent()
                .setAction("jp.gr.java_conf.yamato.android.websiteobserver.service.REQUEST_RESTART"));
        AppHost.runAll();
        // A watching observation (state 3) is not restarted.
        apples = Serializations.getIComparison(app, "saten").getINormalComparisons().get(0);
        assertEquals(Arrays.asList(1, 2), Arrays.asList(apples.getFromIndex(), apples.getToIndex()));
        // This class has no @After, so the page server is stopped here.
        site.server.stop(0);
    }
}
