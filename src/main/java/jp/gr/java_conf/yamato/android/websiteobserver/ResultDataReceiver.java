/*
 * Shows a result in ResultActivity only when the broadcast answers its current request: extra_id
 * and extra_observer must both be present, and the id must equal requestId. A match hides the
 * progress bar, enables both buttons, shows the formatted timestamp and fills the list with a new
 * ResultDiffAdapter.
 */
package jp.gr.java_conf.yamato.android.websiteobserver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import jp.gr.java_conf.yamato.android.websiteobserver.serializable.IObserverResult;

class ResultDataReceiver extends BroadcastReceiver {
    final ResultActivity activity;

    ResultDataReceiver(ResultActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressLint("SimpleDateFormat")
    public void onReceive(Context context, Intent intent) {
        ObserverUtils.logEvent("ResultActivity", "onReceive-responseResultReceiver");
        if (intent != null && intent.hasExtra("extra_id") && intent.hasExtra("extra_observer")) {
            int receivedId = intent.getIntExtra("extra_id", -1);
            if (receivedId == activity.requestId) {
                IObserverResult obs = (IObserverResult) intent.getSerializableExtra("extra_observer");
                // A null result or null site settings leaves the screen as it was, including the
                // visible progress bar.
                if (obs != null && activity.siteSettings != null) {
                    activity.progressBar.setVisibility(View.GONE);
                    activity.button1.setEnabled(true);
                    activity.button2.setEnabled(true);
                    activity.resultText.setText(ObserverUtils.formatDateTime(obs.getTimeStamp()));
                    // The new adapter replaces any earlier one, so a range selected in the old
                    // list is discarded.
                    activity.diffAdapter = new ResultDiffAdapter(activity, obs, activity.siteSettings.getComparison());
                    activity.resultList.setAdapter(activity.diffAdapter);
                    activity.resultList.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
