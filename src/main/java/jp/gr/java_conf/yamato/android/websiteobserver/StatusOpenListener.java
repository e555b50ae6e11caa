/*
 * Click handler that opens StatusActivity from the WebViewActivity.
 */
package jp.gr.java_conf.yamato.android.websiteobserver;

import android.content.Intent;
import android.view.View;

class StatusOpenListener implements View.OnClickListener {

    final WebViewActivity activity;

    StatusOpenListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, StatusActivity.class));
    }
}
