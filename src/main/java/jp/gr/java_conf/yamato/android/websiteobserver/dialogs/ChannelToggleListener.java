/*
 * Enables the notification channel spinner only while the clicked notification checkbox is ticked;
 * ObservationDialog attaches it only when notification channels are supported.
 */
package jp.gr.java_conf.yamato.android.websiteobserver.dialogs;

import android.view.View;
import android.widget.CheckBox;

class ChannelToggleListener implements View.OnClickListener {
    final ObservationDialog dialog;

    ChannelToggleListener(ObservationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        CheckBox checkBox = (CheckBox)v;
        boolean checked = checkBox.isChecked();
        dialog.channelSpinner.setEnabled(checked);
    }
}
