/*
 * Menu item that hands the slot's SiteSettings the owning activity and a set holding this one slot
 * index, so that the comparison flow starts for that slot alone.
 */
package jp.gr.java_conf.yamato.android.websiteobserver;

import app.util.CollectionUtils;
import uilib.dialog.builder.ListDialogBuilder;

/**
 * Opens the mode's observation dialog with the slot's current values.
 */
class CurrentSettingsItem extends ListDialogBuilder.ListItem {

    final StatusItemClickListener owner;
    final SiteSettings settings;
    final int index;

    CurrentSettingsItem(StatusItemClickListener owner, String label, SiteSettings settings, int index) {
        super(label);
        this.owner = owner;
        this.settings = settings;
        this.index = index;
    }

    @Override
    protected void onClick() {
        // The one-element set limits the call to this slot; the other two arguments are passed
        // through as they are.
        settings.startComparison(owner.activity, CollectionUtils.setOf(new Integer[]{index}), 12, null);
    }
}
