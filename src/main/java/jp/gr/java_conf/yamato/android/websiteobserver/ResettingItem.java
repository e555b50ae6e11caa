/*
 * Menu item that starts WebViewActivity with ACTION_SEND, the page URL in EXTRA_TEXT and the slot
 * index in extra_id. The add entry of StatusActivity's menu starts the same activity with no
 * extras.
 */
package jp.gr.java_conf.yamato.android.websiteobserver;

import android.content.Intent;

import uilib.dialog.builder.ListDialogBuilder;

/**
 * Opens the slot's page in WebViewActivity to choose the watched part again.
 */
class ResettingItem extends ListDialogBuilder.ListItem {

    final StatusItemClickListener owner;
    final SiteSettings settings;
    final int index;

    ResettingItem(StatusItemClickListener owner, String label, SiteSettings settings, int index) {
        super(label);
        this.owner = owner;
        this.settings = settings;
        this.index = index;
    }

    @Override
    protected void onClick() {
        // The URL travels in the standard EXTRA_TEXT field of a SEND intent, the same field a
        // share from another app fills.
        Intent intent = new Intent(owner.activity, WebViewActivity.class)
                .setAction(Intent.ACTION_SEND)
                .putExtra("extra_id", index)
                .putExtra(Intent.EXTRA_TEXT, settings.getHttp().getURL());
        owner.activity.startActivity(intent);
    }
}
