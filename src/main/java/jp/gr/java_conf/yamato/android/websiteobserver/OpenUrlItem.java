/*
 * Menu item that opens the slot's URL through StatusActivity.openUrl, which starts a VIEW intent
 * and only prints the error when no app can handle it.
 */
package jp.gr.java_conf.yamato.android.websiteobserver;

import uilib.dialog.builder.ListDialogBuilder;

/**
 * Opens the slot's URL.
 */
class OpenUrlItem extends ListDialogBuilder.ListItem {

    final StatusItemClickListener owner;
    final SiteSettings settings;

    OpenUrlItem(StatusItemClickListener owner, String label, SiteSettings settings) {
        super(label);
        this.owner = owner;
        this.settings = settings;
    }

    @Override
    protected void onClick() {
        // The URL is read at click time from the settings given at construction.
        owner.activity.openUrl(settings.getHttp().getURL());
    }
}
