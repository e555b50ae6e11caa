/*
 * Answers the set-range confirmation dialog. The positive button calls restartAndOpenUrl; the
 * neutral button clears the adapter's selected range and invalidates the list so the highlight
 * goes away; every other button does nothing.
 */
package jp.gr.java_conf.yamato.android.websiteobserver;

import android.content.DialogInterface;

class ResultSetRangeDialogListener implements DialogInterface.OnClickListener {
    final ResultSetRangeButtonListener owner;

    ResultSetRangeDialogListener(ResultSetRangeButtonListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE)
            owner.activity.restartAndOpenUrl();
        else if (which == DialogInterface.BUTTON_NEUTRAL) {
            owner.activity.diffAdapter.clearRange();
            owner.activity.diffAdapter.notifyDataSetInvalidated();
        }
    }
}
