/*
 * Menu item whose click sends REQUEST_START to the agent of its slot through AgentRequestItem.
 */
package jp.gr.java_conf.yamato.android.websiteobserver;

/**
 * Starts the slot's alarm.
 */
class StartItem extends AgentRequestItem {

    StartItem(StatusItemClickListener owner, String label, int index) {
        super(owner, label, index, "jp.gr.java_conf.yamato.android.websiteobserver.service.REQUEST_START");
    }
}
