/*
 * Receives a finished task's token and request code; null means failure or cancellation.
 */
package uilib.task;

import app.transform.model.Token;

public interface TaskCallback {
    void onTaskCompleted(int requestCode, Token result);
}
