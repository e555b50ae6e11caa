/*
 * Swaps the target field between the remembered absolute and percent values whenever the condition
 * radio selection changes.
 */
package jp.gr.java_conf.yamato.android.websiteobserver.dialogs;

import android.widget.RadioGroup;

import app.util.NumberUtils;

class RadioCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final NumberObservationDialog dialog;

    RadioCheckedListener(NumberObservationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The text is stored under the kind of the previous button before the field is
        // overwritten, so checkedButtonId must be updated last. E.g. going from button 1 to button
        // 7 saves the field into absoluteValue and then shows percentValue.
        if (dialog.isPercentButton(dialog.checkedButtonId)) {
            dialog.percentValue = NumberUtils.parseDoubleOr(dialog.targetField.getText().toString(), 0.0);
        } else {
            dialog.absoluteValue = NumberUtils.parseDoubleOr(dialog.targetField.getText().toString(), 0.0);
        }
        dialog.targetField.setText(String.valueOf(dialog.isPercentButton(checkedId) ? dialog.percentValue : dialog.absoluteValue));
        dialog.checkedButtonId = checkedId;
    }
}
