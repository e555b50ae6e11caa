/*
 * Menu item that opens LogActivity for one slot: the slot index goes in extra_id, which
 * LogActivity uses to pick the agent, and the status title is used as the screen title.
 */
package jp.gr.java_conf.yamato.android.websiteobserver;

import android.content.Intent;

import uilib.dialog.builder.ListDialogBuilder;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.IStatus;

/**
 * Opens LogActivity for the slot, titled with the observation's title.
 */
class LogItem extends ListDialogBuilder.ListItem {

    final StatusItemClickListener owner;
    final IStatus status;
    final int index;

    LogItem(StatusItemClickListener owner, String label, IStatus status, int index) {
        super(label);
        this.owner = owner;
        this.status = status;
        this.index = index;
    }

    @Override
    protected void onClick() {
        // The title is read at click time from the status passed in at construction.
        Intent intent = new Intent(owner.activity, LogActivity.class)
                .putExtra("extra_id", index)
                .putExtra("extra_title", status.getTitle());
        owner.activity.startActivity(intent);
    }
}
