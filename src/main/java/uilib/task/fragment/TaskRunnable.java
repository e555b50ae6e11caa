/*
 * Worker-thread body: runs the task, then posts the result to the fragment's handler. The result
 * is dropped if onDestroy has marked the fragment destroyed.
 */
package uilib.task.fragment;

import app.transform.model.Token;

class TaskRunnable implements Runnable {
    final TaskFragment taskFragment;

    TaskRunnable(TaskFragment taskFragment) {
        this.taskFragment = taskFragment;
    }

    @Override
    public void run() {
        Token result = taskFragment.runTask();
        if (!taskFragment.destroyed) {
            taskFragment.handler.post(new CompletionRunnable(this, result));
        }
    }
}
