/*
 * Enables the sound and vibration checkboxes only while the notification checkbox is ticked;
 * ObservationDialog attaches it only where notification channels are not supported, where those
 * boxes set the alert style.
 */
package jp.gr.java_conf.yamato.android.websiteobserver.dialogs;

import android.view.View;
import android.widget.CheckBox;

class SoundVibrationToggleListener implements View.OnClickListener {
    final ObservationDialog dialog;

    SoundVibrationToggleListener(ObservationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        CheckBox checkBox = (CheckBox)v;
        boolean checked = checkBox.isChecked();
        dialog.soundBox.setEnabled(checked);
        dialog.vibrationBox.setEnabled(checked);
    }
}
