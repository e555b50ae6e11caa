package jp.gr.java_conf.yamato.android.websiteobserver;

import android.view.View;
import android.widget.AdapterView;

/**
 * Maps the chosen spinner entry onto the selection of the activity's selectable adapter.
 */
class WebViewSpinnerListener implements AdapterView.OnItemSelectedListener {
    final WebViewActivity activity;

    WebViewSpinnerListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The spinner entries must be decimal strings, because Integer.valueOf throws
        // NumberFormatException on anything else.
        String selected = (String) parent.getSelectedItem();
        // Selection is ignored until an adapter exists.
        if (activity.selectableAdapter != null)
            activity.selectableAdapter.setSelectedPosition(Integer.valueOf(selected));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        /* empty */
    }
}
