package jp.gr.java_conf.yamato.android.websiteobserver;

/**
 * Restarts watching with the last text as the new base.
 */
class RestartItem extends AgentRequestItem {

    RestartItem(StatusItemClickListener owner, String label, int index) {
        super(owner, label, index, "jp.gr.java_conf.yamato.android.websiteobserver.service.REQUEST_RESTART");
    }
}
