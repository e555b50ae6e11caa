/*
 * Sends a REQUEST_STATUS intent through ForegroundServiceManager to each of the 50 agent service
 * slots whose pendingRefresh flag on the activity is not set. Flagged slots receive nothing on
 * this pass.
 */
package jp.gr.java_conf.yamato.android.websiteobserver;

import android.content.Intent;

import jp.gr.java_conf.yamato.android.websiteobserver.service.ForegroundServiceManager;

class PageStatusRequester implements Runnable {
    final StatusActivity activity;

    PageStatusRequester(StatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        for (int i = 0; i < 50; i++) {
            if (!activity.pendingRefresh.get(i)) {
                Intent intent = new Intent().setAction("jp.gr.java_conf.yamato.android.websiteobserver.service.REQUEST_STATUS");
                ForegroundServiceManager.startAgentService(activity, i, intent);
            }
        }
    }
}
