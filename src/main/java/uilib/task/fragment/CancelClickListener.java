/*
 * Wired to the progress dialog's negative button; a click cancels the task by setting cancelled
 * and interrupting the worker.
 */
package uilib.task.fragment;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final TaskFragment fragment;

    CancelClickListener(TaskFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.cancel();
    }
}
