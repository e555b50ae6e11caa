/*
 * Click handler that asks the owning WebViewActivity to open its URL input dialog; the activity
 * reference is its only state.
 */
package jp.gr.java_conf.yamato.android.websiteobserver;

import android.view.View;

class ActionClickListener implements View.OnClickListener {

    final WebViewActivity activity;

    ActionClickListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showUrlInputDialog();
    }
}
