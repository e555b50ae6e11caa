/*
 * Robolectric tests for the slide list: rows drawn in the order an arrange map gives, a horizontal
 * fling that asks the adapter to remove a row, how a slide item container takes its child, and how
 * a repair-width list sizes itself. Each test builds a real activity, sets the view as content and
 * idles the main looper so layout has run before anything is read.
 */
package jp.gr.java_conf.yamato.android.uilib.slide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.gr.java_conf.yamato.android.uilib.adapter.ArrangeListAdapter;
import jp.gr.java_conf.yamato.android.uilib.custom.RepairWidthListView;

@RunWith(RobolectricTestRunner.class)
public class SlideListViewTest {

    /**
     * Each list child is a wrapper group whose first child is the adapter's own row view, here a
     * TextView.
     */
    private static String rowText(SlideListView list, int index) {
        View row = ((ViewGroup) list.getChildAt(index)).getChildAt(0);
        return ((TextView) row).getText().toString();
    }

    @Test
    public void rowsFollowTheArrangeMap() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ArrayAdapter<String> items = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                new String[] {"first", "second", "third"});
        ArrangeListAdapter<String> arranged = new ArrangeListAdapter<>(items);
        SlideListView list = new SlideListView(activity);
        list.setAdapter(arranged);
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, list.getChildCount());
        assertEquals("second", rowText(list, 1));
        // Rows are stacked with exactly one divider between them, and each wrapper is as tall as
        // the row it holds.
        assertEquals(list.getChildAt(0).getBottom() + list.getDividerHeight(), list.getChildAt(1).getTop());
        View row = ((ViewGroup) list.getChildAt(1)).getChildAt(0);
        assertEquals(row.getHeight(), list.getChildAt(1).getHeight());

        // Moving position 0 to 2 gives the order second, third, first, so display position 1 maps
        // to source index 2 and getItem(0) returns second.
        arranged.onMove(0, 2);
        assertEquals(2, arranged.getArrangeMap().get(1));
        // The adapter is set again and the looper idled before the rows are read back.
        list.setAdapter(arranged);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("third", rowText(list, 1));
        assertEquals("first", rowText(list, 2));
        assertEquals("second", arranged.getItem(0));
    }

    @Test
    public void aFastFlingOverARowAsksTheAdapterToRemoveIt() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ArrayAdapter<String> items = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                new String[] {"first", "second", "third"});
        // Stays -1 unless removeItem is called; the override records the position and returns
        // null.
        int[] removed = {-1};
        SlideListView list = new SlideListView(activity);
        list.setAdapter(new ArrangeListAdapter<String>(items) {
            @Override
            public String removeItem(int position) {
                removed[0] = position;
                return null;
            }
        });
        list.setRemoveActionEnabled(true);
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();

        int[] at = new int[2];
        list.getChildAt(1).getLocationOnScreen(at);
        // Touches go through the vertical middle of the second row so the gesture targets position
        // 1.
        float y = at[1] + list.getChildAt(1).getHeight() / 2f;
        // Down, move and up 20 ms apart sweep 295 pixels to the right, quick enough for the list
        // to treat it as a removing fling.
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 5, y, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, at[0] + 150, y, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, at[0] + 300, y, 0));
        assertEquals(1, removed[0]);
    }

    @Test
    public void aContainerKeepsItsBoundModeAndTakesAnAttachedView() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SlideItemContainer container = new SlideItemContainer(activity);
        container.setBoundMode(2);
        TextView child = new TextView(activity);
        container.setChild(child);
        // With bound mode 2 set first, the child's layout spec ends up with size mode 3.
        assertEquals(3, ((SlideBaseLayout.LayoutSpec) child.getLayoutParams()).sizeMode);

        FrameLayout parent = new FrameLayout(activity);
        TextView row = new TextView(activity);
        parent.addView(row);
        // Wrapping a row that already has a parent still returns a container holding that same
        // row.
        assertSame(row, SlideItemContainer.wrap(row, true).getChild());
    }

    @Test
    public void aRepairWidthListTakesItsWidestRowWithinTheLimit() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RepairWidthListView list = new RepairWidthListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[] {"a", "b"}));
        list.setPadding(10, 0, 10, 0);
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();

        int height = MeasureSpec.makeMeasureSpec(1000, MeasureSpec.AT_MOST);
        // Under a loose 1000 pixel limit the list measures narrower than the limit, sized by its
        // rows plus 20 pixels of padding.
        list.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.AT_MOST), height);
        assertTrue(list.getMeasuredWidth() < 1000);
        // A 15 pixel limit is smaller than the padding alone, yet the measured width is clamped to
        // exactly 15.
        list.measure(MeasureSpec.makeMeasureSpec(15, MeasureSpec.AT_MOST), height);
        assertEquals(15, list.getMeasuredWidth());
    }
}
