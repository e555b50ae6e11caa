/*
 * Base of the row-menu items that talk to one agent: a click starts the agent service for the slot
 * index with an intent that carries only the action string given to the constructor. Subclasses
 * fix that action, and some override onClick to do more around this call.
 */
package jp.gr.java_conf.yamato.android.websiteobserver;

import android.content.Intent;

import uilib.dialog.builder.ListDialogBuilder;
import jp.gr.java_conf.yamato.android.websiteobserver.service.ForegroundServiceManager;

/**
 * A row-menu item that sends one request to the agent of its slot.
 */
class AgentRequestItem extends ListDialogBuilder.ListItem {

    final StatusItemClickListener owner;
    final int index;
    private final String action;

    AgentRequestItem(StatusItemClickListener owner, String label, int index, String action) {
        super(label);
        this.owner = owner;
        this.index = index;
        this.action = action;
    }

    @Override
    protected void onClick() {
        // Each click builds a fresh intent; nothing is kept between clicks.
        ForegroundServiceManager.startAgentService(owner.activity, index, new Intent().setAction(action));
    }
}
