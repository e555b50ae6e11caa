/*
 * Handles a tap on a list row. It moves the owning adapter's selection cursor to the index stored
 * in the row's RowTag and redraws the list; views carrying any other tag are ignored.
 */
package jp.gr.java_conf.yamato.android.websiteobserver;

import android.view.View;

class AdapterClickListener implements View.OnClickListener {
    final SelectableListAdapter adapter;

    AdapterClickListener(SelectableListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof SelectableListAdapter.RowTag) {
            SelectableListAdapter.RowTag t = (SelectableListAdapter.RowTag) tag;
            adapter.cursorIndex = t.index;
            adapter.notifyDataSetChanged();
        }
    }
}
