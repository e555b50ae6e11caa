package jp.gr.java_conf.yamato.android.websiteobserver;

import android.view.View;
import android.widget.BaseAdapter;

// Viewに、ポジションを格納したタグを付けるAdapter。
// getViewが呼ばれるたびに、「initHolder」「setViewPosition」
// を呼び出すだけで、ポジションを格納したTagHolderがViewのTagにセットされる。
// Viewのポジションは「getViewPosition」で取得できる。
public abstract class TaggedListAdapter extends BaseAdapter {

    /**
     * Attached to each row view as its tag; position is rewritten each time the view is reused for
     * another row.
     */
    class TagHolder {
        int position;
    }

    /**
     * Set by SelectItemListener on a click; -1 means no row is selected.
     */
    int selectedPosition = -1;

    // このAdapterのすべてのViewに共通のセル単位Listener。
    private View.OnClickListener clickListener;

    /**
     * Created on first use and then shared by every row view, so each row is not given its own
     * listener.
     */
    private View.OnClickListener getClickListener() {
        if (null == clickListener) {
            clickListener = new SelectItemListener(this);
        }
        return clickListener;
    }

    protected abstract boolean isSelectable(View view);

    /**
     * Returns null while nothing is selected; otherwise it returns getItem for the stored
     * position.
     */
    protected Object getSelectedItem() {
        Object item = null;
        if (0 <= selectedPosition) {
            item = getItem(selectedPosition);
        }
        return item;
    }

    /**
     * Must be called before setViewPosition on a newly created view. Without the TagHolder,
     * setViewPosition does nothing and getViewPosition returns -1.
     */
    protected final void initHolder(View view) {
        view.setTag(new TagHolder());
        view.setOnClickListener(getClickListener());
    }

    protected final void setViewPosition(View view, int position) {
        Object holder = view.getTag();
        if (holder instanceof TagHolder) {
            ((TagHolder) holder).position = position;
        }
    }

    public final int getSelectedPosition() {
        return selectedPosition;
    }

    protected final int getViewPosition(View view) {
        int position = -1;
        Object holder = view.getTag();
        if (holder instanceof TagHolder) {
            position = ((TagHolder) holder).position;
        }
        return position;
    }

    public final boolean hasSelection() {
        return selectedPosition >= 0;
    }
}
