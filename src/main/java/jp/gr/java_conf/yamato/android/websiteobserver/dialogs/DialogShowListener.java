package jp.gr.java_conf.yamato.android.websiteobserver.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

/**
 * Buttons exist only after show, so this replaces the positive button's click handler then. An
 * invalid save then leaves the dialog open instead of dismissing it.
 */
class DialogShowListener implements DialogInterface.OnShowListener {
    final ObservationDialog dialog;

    DialogShowListener(ObservationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onShow(final DialogInterface dialogInterface) {
        // Overriding a Default OnClickListener of the Positive Button in order not to close the dialog when an invalid input is provided
        Button saveButton;
        // Both AlertDialog classes are handled, matching the two builders in
        // ObservationDialog.createDialog.
        if (dialogInterface instanceof androidx.appcompat.app.AlertDialog) {
            saveButton = ((androidx.appcompat.app.AlertDialog)dialogInterface).getButton(DialogInterface.BUTTON_POSITIVE);
        } else {
            saveButton = ((AlertDialog)dialogInterface).getButton(DialogInterface.BUTTON_POSITIVE);
        }
        saveButton.setOnClickListener(dialog.saveListener);
    }
}
