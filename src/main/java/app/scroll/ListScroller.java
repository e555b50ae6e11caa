/*
 * Supplies list-specific scroll limits and steps to PositionScroller's auto-scroll loop. The limit
 * checks lazily bind the parent as a ListView and compare visible positions and child edges with
 * the list padding, and each step goes to the slide adapter.
 */
package app.scroll;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import jp.gr.java_conf.yamato.android.uilib.slide.SlideListAdapter;

public class ListScroller extends PositionScroller {

    private SlideListAdapter slider;
    private ListView listView;
    private int listPaddingTop;
    private int listBottom;

    public ListScroller(View view, boolean horizontal, SlideListAdapter slider) {
        super(view, horizontal);
        this.slider = slider;
    }

    @Override
    protected void onScroll(int dy) {
        slider.scrollSlide(dy);
    }

    /**
     * Binds on the first call only, so the padding and bottom edge are read once and reused; a
     * null or non-ListView parent throws.
     */
    private void bindListView(ViewGroup parent) {
        if (listView == null) {
            if (!(parent instanceof ListView)) {
                throw new IllegalArgumentException("Scroll Parent must be ListView");
            }
            listView = (ListView) parent;
            listPaddingTop = listView.getPaddingTop();
            listBottom = listView.getHeight() - listView.getPaddingBottom();
        }
    }

    @Override
    protected boolean canScrollBackward() {
        bindListView(parent);
        int firstPos = listView.getFirstVisiblePosition();
        if (firstPos > 0) {
            return true;
        } else if (firstPos == 0) {
            // At position 0, backward scroll remains only while the first child's top is above the
            // top padding, e.g. top -12 with padding 8 gives true.
            View firstChild = listView.getChildAt(0);
            if (null != firstChild && firstChild.getTop() < listPaddingTop) return true;
            return false;
        } else {
            return false;
        }
    }

    @Override
    protected boolean canScrollForward() {
        bindListView(parent);
        int count = listView.getCount();
        int lastPos = listView.getLastVisiblePosition();
        if (lastPos < count - 1) {
            return true;
        } else if (lastPos == count - 1) {
            // At the last item, forward scroll remains only while its bottom passes listBottom; a
            // null child gives false.
            View lastChild = listView.getChildAt(listView.getChildCount() - 1);
            if (null != lastChild && lastChild.getBottom() > listBottom) return true;
            return false;
        } else {
            return false;
        }
    }
}
