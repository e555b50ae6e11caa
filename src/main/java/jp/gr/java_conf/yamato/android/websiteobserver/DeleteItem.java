/*
 * Menu item whose click sends REQUEST_DELETE to the agent of its slot through AgentRequestItem.
 */
package jp.gr.java_conf.yamato.android.websiteobserver;

/**
 * Deletes the slot's observation.
 */
class DeleteItem extends AgentRequestItem {

    DeleteItem(StatusItemClickListener owner, String label, int index) {
        super(owner, label, index, "jp.gr.java_conf.yamato.android.websiteobserver.service.REQUEST_DELETE");
    }
}
