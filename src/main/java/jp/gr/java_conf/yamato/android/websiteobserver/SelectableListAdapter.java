/*
 * Base list adapter that adds a single-range row selection. A long press sets both the anchor and
 * the cursor, a tap moves the cursor, and the rows between them form a range whose end is
 * exclusive. Subclasses call initHolder when inflating a row and setTagIndex on every bind, so the
 * shared listeners know which row was touched.
 */
package jp.gr.java_conf.yamato.android.websiteobserver;

import android.view.View;
import android.widget.BaseAdapter;

public abstract class SelectableListAdapter extends BaseAdapter {
    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;
    /**
     * -1 means unset. A range exists only while anchorIndex is set, even if a tap has already
     * moved the cursor.
     */
    int anchorIndex = -1, cursorIndex = -1;

    private View.OnClickListener getClickListener() {
        if (clickListener == null)
            clickListener = new AdapterClickListener(this);
        return clickListener;
    }

    private View.OnLongClickListener getLongClickListener() {
        if (longClickListener == null)
            longClickListener = new AdapterLongClickListener(this);
        return longClickListener;
    }

    protected final int getAnchorIndex() {
        return anchorIndex;
    }

    public final int getRangeMin() {
        return (!hasRange() ? 0 : (anchorIndex < cursorIndex ? anchorIndex : cursorIndex));
    }

    public int getRangeMax() {
        // For anchor 5 and cursor 2, the min is 2 and the max is 6, so rows 2 through 5 are in
        // range; without a range, it spans 0 to getCount.
        return (!hasRange() ? getCount() : (anchorIndex < cursorIndex ? cursorIndex + 1 : anchorIndex + 1));
    }

    public final boolean hasRange() {
        return anchorIndex >= 0;
    }

    public final void clearRange() {
        anchorIndex = -1;
        cursorIndex = -1;
    }

    protected final boolean isInRange(int position) {
        return position >= getRangeMin() && position < getRangeMax();
    }

    protected final void initHolder(View view) {
        view.setTag(new RowTag());
        view.setOnLongClickListener(getLongClickListener());
        view.setOnClickListener(getClickListener());
    }

    protected final void setTagIndex(View view, int index) {
        Object tag = view.getTag();
        if (tag instanceof RowTag) ((RowTag) tag).index = index;
    }

    protected final void setTagItem(View view, Object item) {
        Object tag = view.getTag();
        if (tag instanceof RowTag) ((RowTag) tag).item = item;
    }

    protected final Object getTagItem(View view) {
        Object tag = view.getTag();
        return (tag instanceof RowTag ? ((RowTag) tag).item : null);
    }

    class RowTag {
        int index;
        Object item;
    }
}
