/*
 * On click, sends a REQUEST_DEBUG intent through ForegroundServiceManager to the agent service
 * slot numbered by the activity's requestId. Unlike the reset and set-range buttons, it checks
 * neither hasRequest nor the adapter first.
 */
package jp.gr.java_conf.yamato.android.websiteobserver;

import android.content.Intent;
import android.view.View;

import jp.gr.java_conf.yamato.android.websiteobserver.service.ForegroundServiceManager;

class ResultDebugButtonListener implements View.OnClickListener {
    final ResultActivity activity;

    ResultDebugButtonListener(ResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent().setAction("jp.gr.java_conf.yamato.android.websiteobserver.service.REQUEST_DEBUG");
        ForegroundServiceManager.startAgentService(activity, activity.requestId, intent);
    }
}
