/*
 * Menu item that opens ResultActivity for one slot, passing the slot index and the HTTP,
 * comparison and status values of the slot's SiteSettings as extras.
 */
package jp.gr.java_conf.yamato.android.websiteobserver;

import android.content.Intent;

import uilib.dialog.builder.ListDialogBuilder;

/**
 * Opens ResultActivity for the slot.
 */
class ShowResultsItem extends ListDialogBuilder.ListItem {

    final StatusItemClickListener owner;
    final int index;
    final SiteSettings settings;

    ShowResultsItem(StatusItemClickListener owner, String label, int index, SiteSettings settings) {
        super(label);
        this.owner = owner;
        this.index = index;
        this.settings = settings;
    }

    @Override
    protected void onClick() {
        // All three values are read from the settings at click time, not when the item was built.
        Intent intent = new Intent(owner.activity, ResultActivity.class)
                .putExtra("extra_id", index)
                .putExtra("extra_http", settings.getHttp())
                .putExtra("extra_comparison", settings.getComparison())
                .putExtra("extra_status", settings.getStatus());
        owner.activity.startActivity(intent);
    }
}
