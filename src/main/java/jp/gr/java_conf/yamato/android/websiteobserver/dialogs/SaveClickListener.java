/*
 * Handles the save button: it writes the dialog's values into the observation, checks the interval
 * and the target error, and only then hands the observation to the callback and dismisses the
 * dialog. Returning early leaves the dialog open with a corrected field.
 */
package jp.gr.java_conf.yamato.android.websiteobserver.dialogs;

import android.view.View;

import app.util.NumberUtils;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.E1Comparison;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.IComparison;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.IStatus;

class SaveClickListener implements View.OnClickListener {
    final ObservationDialog dialog;

    SaveClickListener(ObservationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Without a callback the click does nothing and the dialog stays open.
        if (dialog.saveCallback != null) {
            // Spinner items are the Integer slot ids, so the selection casts straight to Integer.
            int index = (Integer) dialog.slotSpinner.getSelectedItem();
            // Both writes happen before validation, so a rejected save still leaves the entered
            // values in the observation.
            dialog.applyToObservation();
            dialog.saveComparison();
            IStatus status = dialog.observation.getStatus();
            if (status != null) {
                long interval = status.getInterval();
                // An interval under one minute is refused and the fields are refilled from a 60000
                // ms split; a valid interval becomes the default interval for new observations.
                if (interval < 60000) {
                    long[] times = NumberUtils.splitDurationRounded(
                            60000L,
                            NumberUtils.unitMinutes,
                            NumberUtils.unitHours
                    );
                    dialog.hoursField.setText(String.valueOf(times[NumberUtils.unitHours]));
                    dialog.minutesField.setText(String.valueOf(times[NumberUtils.unitMinutes]));
                    return;
                } else {
                    dialog.preferences.putLong("key_job_interval", interval);
                }
            }
            IComparison cmp = dialog.observation.getComparison();
            int targetError;
            if (cmp instanceof E1Comparison) {
                targetError = (int)((E1Comparison)cmp).getTargetError();
                // The accepted range is 0 to 100 inclusive; otherwise the field is reset to 5.
                if (targetError < 0 || targetError > 100) {
                    dialog.targetErrorField.setText(String.valueOf(5));
                    return;
                }
            }
            dialog.saveCallback.onSettingsReady(index, dialog.observation);
            dialog.dialog.dismiss();
        }
    }
}
