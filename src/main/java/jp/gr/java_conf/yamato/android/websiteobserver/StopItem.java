/*
 * Menu item whose click sends REQUEST_STOP to the agent of its slot through AgentRequestItem.
 */
package jp.gr.java_conf.yamato.android.websiteobserver;

/**
 * Stops the slot's alarm.
 */
class StopItem extends AgentRequestItem {

    StopItem(StatusItemClickListener owner, String label, int index) {
        super(owner, label, index, "jp.gr.java_conf.yamato.android.websiteobserver.service.REQUEST_STOP");
    }
}
