/*
 * Shared click handler for TaggedListAdapter rows. It reads the row position from the view's
 * TagHolder, stores it as the selection and redraws the list.
 */
package jp.gr.java_conf.yamato.android.websiteobserver;

import android.view.View;

class SelectItemListener implements View.OnClickListener {

    final TaggedListAdapter adapter;

    SelectItemListener(TaggedListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Object holder = v.getTag();
        if (holder instanceof TaggedListAdapter.TagHolder) {
            // The selection changes only when isSelectable returns false for the clicked view.
            // Views without a TagHolder are ignored.
            boolean selectable = adapter.isSelectable(v);
            if (!selectable) {
                adapter.selectedPosition = ((TaggedListAdapter.TagHolder) holder).position;
                adapter.notifyDataSetChanged();
            }
        }
    }
}
