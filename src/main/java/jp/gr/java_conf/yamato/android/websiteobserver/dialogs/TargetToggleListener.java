/*
 * Enables the maxChangesEdit field of a NormalComparisonDialog exactly when the clicked checkbox
 * is ticked; the clicked view must be a CheckBox or the cast throws.
 */
package jp.gr.java_conf.yamato.android.websiteobserver.dialogs;

import android.view.View;
import android.widget.CheckBox;

class TargetToggleListener implements View.OnClickListener {
    final NormalComparisonDialog dialog;

    TargetToggleListener(NormalComparisonDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        CheckBox checkBox = (CheckBox)v;
        boolean checked = checkBox.isChecked();
        dialog.maxChangesEdit.setEnabled(checked);
    }
}
