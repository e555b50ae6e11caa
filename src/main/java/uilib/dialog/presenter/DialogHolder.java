/*
 * Keeps one dialog and shows it through a DialogController. The dialog is built from the
 * DialogProvider, or from onCreateDialog when there is none. A new dialog is built only when none
 * exists yet or when the shown flag is set; otherwise the existing dialog is shown again. Each
 * show attaches a dismiss listener that passes the closed dialog to onDialogHidden.
 */
package uilib.dialog.presenter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import uilib.dialog.builder.DialogProvider;

public class DialogHolder {

    private Context context;

    private DialogController controller;

    private Dialog dialog;

    private DialogProvider builder;

    private DialogHolder parentHolder;

    private boolean shown = false;

    private DialogHolder(Context context, DialogController controller, Dialog dialog, DialogProvider builder, DialogHolder parentHolder) {
        this.context = context;
        this.controller = controller;
        this.dialog = dialog;
        this.builder = builder;
        this.parentHolder = parentHolder;
    }

    public DialogHolder(DialogController controller, DialogProvider dialogBuilder) {
        // Adopts the provider's context and starts with no dialog and no parent, so the first show
        // always builds.
        this(dialogBuilder.getContext(), controller, null, dialogBuilder, null);
    }

    private void updateDialog() {
        Dialog newDialog;

        // An existing dialog with shown false is kept and the method returns. With shown true, the
        // old dialog is dismissed through the controller before the new one replaces it.
        if (builder != null) {
            if (dialog != null) {
                if (shown) {
                    controller.dismiss(dialog);
                } else {
                    return;
                }
            }
            newDialog = builder.create();
        } else {
            if (dialog != null) {
                if (shown) {
                    controller.dismiss(dialog);
                } else {
                    return;
                }
            }
            newDialog = onCreateDialog();
        }

        // May store null when the provider or onCreateDialog returns none, and show then does
        // nothing.
        dialog = newDialog;
    }

    protected Dialog onCreateDialog() {
        return null;
    }

    protected void onDialogHidden(Dialog dialog) {
    }

    public final void show() {
        updateDialog();

        if (dialog != null) {
            // Set on every show, replacing any earlier dismiss listener on the same dialog.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface hidden) {
                    onDialogHidden((Dialog) hidden);
                }
            });
            controller.show(dialog);
        }
    }
}
