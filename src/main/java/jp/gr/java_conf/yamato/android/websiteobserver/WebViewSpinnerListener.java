/*
 * Responds to spinner selection changes on the web view screen; when the selection is cleared,
 * nothing happens.
 */
package jp.gr.java_conf.yamato.android.websiteobserver;

import android.view.View;
import android.widget.AdapterView;

/**
 * Hands the chosen spinner entry to the selectable adapter as its ignorable limit.
 */
class WebViewSpinnerListener implements AdapterView.OnItemSelectedListener {
    final WebViewActivity activity;

    WebViewSpinnerListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String selected = (String) parent.getSelectedItem();
        if (activity.selectableAdapter != null)
            activity.selectableAdapter.setIgnorableLimit(Integer.valueOf(selected));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        /* empty */
    }
}
