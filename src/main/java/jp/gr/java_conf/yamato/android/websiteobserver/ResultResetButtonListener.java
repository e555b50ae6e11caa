/*
 * Handles the reset button once a request exists and the diff adapter has been built; before that,
 * it does nothing. With no range selected it calls requestResult at once. With a range, it first
 * shows a confirmation dialog whose OK, Reset and Cancel buttons go to ResultResetDialogListener.
 */
package jp.gr.java_conf.yamato.android.websiteobserver;

import android.view.View;

import uilib.dialog.builder.AbstractDialogBuilder;
import uilib.dialog.builder.MessageDialogBuilder;
import uilib.dialog.presenter.DialogHolder;

class ResultResetButtonListener implements View.OnClickListener {
    final ResultActivity activity;

    ResultResetButtonListener(ResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.hasRequest && activity.diffAdapter != null) {
            if (!activity.diffAdapter.hasRange())
                activity.requestResult();
            else {
                AbstractDialogBuilder b = new MessageDialogBuilder(activity, R.string.title_message, R.string.msg_confirm_set_range);
                b.setUseCompat(activity.appCompatDialog);
                b.setButtons(R.string._ok_, R.string._reset_, R.string._cancel_, new ResultResetDialogListener(this));
                new DialogHolder(activity.dialogHost, b).show();
            }
        }
    }
}
