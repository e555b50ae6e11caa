/*
 * Filters StatusActivity's site list by the category picked in a selector, then refreshes the
 * list.
 */
package jp.gr.java_conf.yamato.android.websiteobserver;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

class StatusFilterSelectionListener implements
        AdapterView.OnItemSelectedListener {

    final StatusActivity activity;

    StatusFilterSelectionListener(StatusActivity a) {

        activity = a;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Adapter adapter = parent.getAdapter();
        // Does nothing until the activity's adapter exists.
        if (activity.statusAdapter != null) {

            // Position 0 clears the filter with an empty string. Any other position filters by the
            // string item at that position; for example, position 2 filters by adapter item 2.
            if (position == 0) {
                activity.statusAdapter.setFilter("");
            }
            else {
                String category = (String) adapter.getItem(position);
                activity.statusAdapter.setFilter(category);
            }
            activity.statusAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}
}
