/*
 * Attached to the completion dialog; a dismissal removes the fragment, and onPause detaches this
 * listener before closing the dialog itself.
 */
package uilib.task.fragment;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnDismissListener {
    final TaskFragment fragment;

    DismissListener(TaskFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        fragment.dismissFragment();
    }
}
