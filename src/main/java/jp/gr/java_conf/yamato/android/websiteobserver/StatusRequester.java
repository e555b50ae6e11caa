/*
 * Runnable that sends a REQUEST_STATUS intent to each agent id from 0 to 49, one intent per id,
 * through ForegroundServiceManager.
 */
package jp.gr.java_conf.yamato.android.websiteobserver;

import android.content.Intent;

import jp.gr.java_conf.yamato.android.websiteobserver.service.ForegroundServiceManager;

class StatusRequester implements Runnable {

    final WebViewActivity activity;

    StatusRequester(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        for (int id = 0; id < 50; id++) {
            Intent intent = new Intent().setAction("jp.gr.java_conf.yamato.android.websiteobserver.service.REQUEST_STATUS");
            ForegroundServiceManager.startAgentService(activity, id, intent);
        }
    }

}
