/*
 * On the dialog's positive button, stores the edit text's trimmed contents as the activity's url,
 * stops the front overlay from taking clicks and starts a fetch. Other buttons leave everything
 * unchanged.
 */
package jp.gr.java_conf.yamato.android.websiteobserver;

import android.content.DialogInterface;

import uilib.dialog.builder.EditTextDialogBuilder;

class WebViewRenameListener implements DialogInterface.OnClickListener {
    final WebViewActivity activity;
    final EditTextDialogBuilder presenter;

    WebViewRenameListener(WebViewActivity activity, EditTextDialogBuilder presenter) {
        this.activity = activity;
        this.presenter = presenter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.url = presenter.getEditText().getText().toString().trim();
            activity.frontOverlay.setClickable(false);
            activity.startFetch();
        }
    }
}
