/*
 * Each multi-choice tap is first recorded in the owner's checked array at the tapped index and
 * then forwarded to the owner's listener, if one is set.
 */
package uilib.dialog.builder;

import android.content.DialogInterface;

class CheckListener implements DialogInterface.OnMultiChoiceClickListener {

    final MultiChoiceDialogBuilder owner;

    CheckListener(MultiChoiceDialogBuilder owner) {
        this.owner = owner;
    }

    /** {@inheritDoc} */
    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        owner.checked[which] = isChecked;
        if (owner.listener != null) {
            owner.listener.onClick(dialog, which, isChecked);
        }
    }
}
