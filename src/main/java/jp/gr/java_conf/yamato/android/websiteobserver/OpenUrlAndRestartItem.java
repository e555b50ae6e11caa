package jp.gr.java_conf.yamato.android.websiteobserver;

import android.content.Intent;

import jp.gr.java_conf.yamato.android.websiteobserver.service.ForegroundServiceManager;

/**
 * Restarts the slot, then asks for its data; ResponseDataReceiver opens the URL of the marked
 * slot when the data comes back.
 */
class OpenUrlAndRestartItem extends AgentRequestItem {

    OpenUrlAndRestartItem(StatusItemClickListener owner, String label, int index) {
        super(owner, label, index, "jp.gr.java_conf.yamato.android.websiteobserver.service.REQUEST_RESTART");
    }

    @Override
    protected void onClick() {
        owner.activity.openUrlIndex = index;
        owner.activity.openUrlPending = true;
        super.onClick();
        Intent intent = new Intent()
                .setAction("jp.gr.java_conf.yamato.android.websiteobserver.service.REQUEST_DATA")
                .putExtra("extra_required_data", 13);
        ForegroundServiceManager.startAgentService(owner.activity, index, intent);
    }
}
