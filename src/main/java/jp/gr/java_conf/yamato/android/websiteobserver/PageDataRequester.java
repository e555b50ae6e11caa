/*
 * Asks for data from each of the 50 agent service slots whose pendingRestart flag on the activity
 * is not set. It does this by sending a REQUEST_DATA intent, carrying extra_required_data of 13,
 * through ForegroundServiceManager; flagged slots are skipped.
 */
package jp.gr.java_conf.yamato.android.websiteobserver;

import android.content.Intent;

import jp.gr.java_conf.yamato.android.websiteobserver.service.ForegroundServiceManager;

class PageDataRequester implements Runnable {
    final StatusActivity activity;

    PageDataRequester(StatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        for (int i = 0; i < 50; i++) {
            if (!activity.pendingRestart.get(i)) {
                Intent intent = new Intent()
                        .setAction("jp.gr.java_conf.yamato.android.websiteobserver.service.REQUEST_DATA")
                        .putExtra("extra_required_data", 13);
                ForegroundServiceManager.startAgentService(activity, i, intent);
            }
        }
    }
}
