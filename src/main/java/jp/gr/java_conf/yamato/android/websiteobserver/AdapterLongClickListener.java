/*
 * Handles a long press on a list row by starting a new selection there: the anchor and the cursor
 * both take the row's index, so the range covers just that row.
 */
package jp.gr.java_conf.yamato.android.websiteobserver;

import android.view.View;

class AdapterLongClickListener implements View.OnLongClickListener {
    final SelectableListAdapter adapter;

    AdapterLongClickListener(SelectableListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof SelectableListAdapter.RowTag) {
            SelectableListAdapter.RowTag t = (SelectableListAdapter.RowTag) tag;
            adapter.anchorIndex = t.index;
            adapter.cursorIndex = adapter.anchorIndex;
            adapter.notifyDataSetChanged();
        }
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
