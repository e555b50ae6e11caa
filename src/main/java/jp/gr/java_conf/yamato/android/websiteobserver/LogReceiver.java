/*
 * Receives the service's reply to a log request and fills the LogActivity's list with its lines.
 * Replies whose "extra_id" differs from the activity's requestId are ignored, so answers meant for
 * other observers do not overwrite the list.
 */
package jp.gr.java_conf.yamato.android.websiteobserver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;

import jp.gr.java_conf.yamato.android.websiteobserver.serializable.IServiceLog;

class LogReceiver extends BroadcastReceiver {

    final LogActivity activity;

    LogReceiver(LogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ObserverUtils.logEvent("LogActivity", "onReceive-responseLogReceiver");
        if (null != intent && intent.hasExtra("extra_id") && intent.hasExtra("extra_log")) {
            // The -1 default cannot be reached, because hasExtra was checked above; this only
            // works if requestId itself is never -1.
            int id = intent.getIntExtra("extra_id", -1);
            if (id != activity.requestId) return;

            IServiceLog serviceLog = (IServiceLog) intent.getSerializableExtra("extra_log");
            if (null != serviceLog) {
                // The progress view is hidden only when a log arrived; a null log leaves the
                // spinner showing.
                activity.progressView.setVisibility(View.GONE);
                ArrayAdapter<String> logAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, serviceLog.getLogList());
                activity.logView.setAdapter(logAdapter);
                // Selects the last row so that the newest entry is visible; for an empty log this
                // passes -1.
                activity.logView.setSelection(activity.logView.getCount() - 1);
            }
        }
    }

}
