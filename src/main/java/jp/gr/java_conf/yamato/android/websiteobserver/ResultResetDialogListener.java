/*
 * Answers the reset confirmation dialog. The positive button calls requestResult; the neutral
 * button clears the adapter's range and invalidates the list so the highlights disappear; any
 * other button does nothing.
 */
package jp.gr.java_conf.yamato.android.websiteobserver;

import android.content.DialogInterface;

class ResultResetDialogListener implements DialogInterface.OnClickListener {
    final ResultResetButtonListener owner;

    ResultResetDialogListener(ResultResetButtonListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE)
            owner.activity.requestResult();
        else if (which == DialogInterface.BUTTON_NEUTRAL) {
            owner.activity.diffAdapter.clearRange();
            owner.activity.diffAdapter.notifyDataSetInvalidated();
        }
    }
}
