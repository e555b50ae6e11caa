package jp.gr.java_conf.yamato.android.uilib.slide;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.gr.java_conf.yamato.android.uilib.adapter.ArrangeListAdapter;

@RunWith(RobolectricTestRunner.class)
public class SlideListViewTest {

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
        assertEquals(list.getChildAt(0).getBottom() + list.getDividerHeight(), list.getChildAt(1).getTop());
        View row = ((ViewGroup) list.getChildAt(1)).getChildAt(0);
        assertEquals(row.getHeight(), list.getChildAt(1).getHeight());

        arranged.onMove(0, 2);
        assertEquals(2, arranged.getArrangeMap().get(1));
        list.setAdapter(arranged);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("third", rowText(list, 1));
        assertEquals("first", rowText(list, 2));
        assertEquals("second", arranged.getItem(0));
    }
}
