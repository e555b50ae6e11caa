/*
 * Runs on the fragment's handler after the worker finishes and passes the result to deliverResult,
 * or null if the task was cancelled. It then clears worker, so onDestroy has nothing to interrupt,
 * and lets finishIfDone decide whether the fragment can be removed.
 */
package uilib.task.fragment;

import app.transform.model.Token;

class CompletionRunnable implements Runnable {
    final TaskRunnable taskRunnable;
    final Token result;

    CompletionRunnable(TaskRunnable taskRunnable, Token result) {
        this.taskRunnable = taskRunnable;
        this.result = result;
    }

    @Override
    public void run() {
        if (!taskRunnable.taskFragment.cancelled) {
            taskRunnable.taskFragment.deliverResult(result);
        } else {
            // A cancelled task delivers no result.
            taskRunnable.taskFragment.deliverResult(null);
        }
        taskRunnable.taskFragment.worker = null;
        taskRunnable.taskFragment.finishIfDone();
    }
}
