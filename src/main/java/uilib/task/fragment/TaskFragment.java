/*
 * Runs runTask on a thread started in onCreate and keeps the instance across configuration
 * changes, so the result reaches whichever activity is current. The worker's TaskRunnable posts a
 * CompletionRunnable to handler, which calls deliverResult on the handler's thread. deliverResult
 * shows or defers a completion dialog, calls or defers the TaskCallback, and notifies a
 * ResultListener if one is set. While paused, dialogs are closed, and the flags running,
 * pendingDialog and pendingResult record what onResume must redo. The fragment removes itself when
 * the completion dialog is dismissed, when onResume delivers a deferred result with no dialog
 * pending, or through finishIfDone.
 */
package uilib.task.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import uilib.util.ResourceIds;
import uilib.dialog.builder.AbstractDialogBuilder;
import uilib.dialog.builder.MessageDialogBuilder;
import uilib.task.TaskCallback;
import app.transform.model.Token;

/**
 * TaskFragment is used to execute long running process on the
 * background thread taking care of config changes.
 */
public abstract class TaskFragment extends Fragment {

    /**
     * Set in onAttach when the host implements TaskCallback and cleared in onDetach, so it follows
     * the current activity.
     */
    private TaskCallback callback;

    /**
     * Bound to the looper of the thread that constructs the fragment; completions are posted here
     * so results, dialogs and flags are handled off the worker thread.
     */
    Handler handler = new Handler();

    /**
     * Null before onCreate, after a completion has run, and after onDestroy has interrupted an
     * unfinished task.
     */
    Thread worker;

    /**
     * True from onCreate until a result is delivered or cancel() runs; onResume rebuilds the
     * progress dialog only while it holds.
     */
    private boolean running = false;

    /**
     * 0 shows no progress dialog, 100 a horizontal bar, 200 a spinner and 201 a spinner without a
     * cancel button; any other value throws in showProgressDialog.
     */
    private int progressStyle = 200;

    private int progressTitleRes = ResourceIds.uilib_dialog_progress_title;

    private int progressMessageRes = ResourceIds.uilib_dialog_progress_message;

    private int cancelRes = ResourceIds.uilib_dialog_cancel;

    /**
     * While false, deliverResult defers the dialog and the callback to onResume.
     */
    private boolean resumed;

    private boolean pendingDialog = false;

    /**
     * When false, no completion dialog appears and finishIfDone removes the fragment right after
     * delivery, unless a callback result is still pending.
     */
    private boolean showDialogOnFinish = true;

    private int completionTitleRes = ResourceIds.uilib_dialog_completion_title;

    private int successMessageRes = ResourceIds.uilib_dialog_completion_success_message;

    private int failureMessageRes = ResourceIds.uilib_dialog_completion_failure_message;

    private int okRes = ResourceIds.uilib_dialog_ok;

    /**
     * Set on the main thread and read by CompletionRunnable; a cancelled run delivers null
     * whatever runTask returned.
     */
    volatile boolean cancelled = false;

    /**
     * Tells TaskRunnable not to post a completion to a fragment already destroyed.
     */
    volatile boolean destroyed = false;

    /**
     * A non-null result counts as success and selects the success message.
     */
    private boolean succeeded = false;

    /**
     * Set at the end of deliverResult so onDestroy does not interrupt a task that has already
     * completed.
     */
    private boolean finished = false;

    private boolean dismissed = false;

    /**
     * Passed back unchanged to the callback; stays -1 unless setRequestCode is called.
     */
    private int requestCode = -1;

    /**
     * Fixed once in onCreate from whether the first host implemented TaskCallback.
     */
    private boolean hasCallback = false;

    /**
     * Together with pendingTaskResult, holds a result that arrived while paused until onResume
     * hands it to the callback.
     */
    private boolean pendingResult = false;

    private Token pendingTaskResult = null;

    /**
     * Captured once in onCreate; tells the dialog builder to use its compat mode below API 21.
     */
    private boolean preLollipop;

    private ProgressDialog progressDialog;

    private Dialog dialog;

    private ResultListener resultListener;

    /**
     * The field is nulled even when the dialog is not showing, so no dialog built on an earlier
     * activity is kept.
     */
    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /**
     * Makes a new thread on each call; onCreate calls it, and because the instance is retained,
     * onCreate does not run again on configuration changes.
     */
    private void startWorker() {
        worker = new Thread(new TaskRunnable(this));
        worker.start();
    }

    private FragmentManager getFragmentManagerOrThrow() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            throw new IllegalStateException("FragmentManager is unavailable.");
        }
        return fragmentManager;
    }

    /**
     * The dismissed guard keeps the remove transaction from being committed twice. Throws when no
     * FragmentManager is attached. The removal may come after the activity saved its state.
     */
    final void dismissFragment() {
        if (!dismissed) {
            FragmentTransaction ft =
                    getFragmentManagerOrThrow().beginTransaction();
            ft.remove(this);
            ft.commitAllowingStateLoss();
            dismissed = true;
        }
    }

    /**
     * With a completion dialog expected, removal waits for its dismissal; with a deferred
     * callback, onResume handles removal after delivering it.
     */
    final void finishIfDone() {
        if (!showDialogOnFinish && !pendingResult) {
            dismissFragment();
        }
    }

    /**
     * Uses getActivity, so it is called only from deliverResult while resumed or from onResume.
     */
    private void showCompletionDialog() {
        AbstractDialogBuilder builder;
        if (succeeded) {
            builder = new MessageDialogBuilder(getActivity(), completionTitleRes, successMessageRes);
        } else {
            builder = new MessageDialogBuilder(getActivity(), completionTitleRes, failureMessageRes);
        }
        builder.setUseCompat(preLollipop);
        builder.setButtons(okRes, 0, 0, null);
        dialog = builder.create();
        dialog.setOnDismissListener(new DismissListener(this));
        dialog.show();
    }

    private void showProgressDialog() {
        if (progressStyle == 0) {
            // Don't show the progress dialog.
            return;
        }
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(progressTitleRes);
        progressDialog.setMessage(getString(progressMessageRes));
        boolean needsCancelButton;
        switch (progressStyle) {
            case 100: {
                // Set up a horizontal progress bar with cancel button.
                progressDialog.setIndeterminate(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setMax(100);
                needsCancelButton = true;
                break;
            }
            case 200: {
                // Set up an indeterminate progress dialog with spinner.
                progressDialog.setIndeterminate(true);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                needsCancelButton = true;
                break;
            }
            case 201: {
                // Set up an indeterminate progress dialog without cancel button.
                progressDialog.setIndeterminate(true);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                needsCancelButton = false;
                break;
            }
            default:
                throw new IllegalArgumentException();
        }
        // Back presses and outside touches cannot close it; the cancel button is the only way out,
        // and style 201 has none.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        if (needsCancelButton) {
            // A cancelRes of 0 falls back to the literal text.
            String text = cancelRes != 0 ? getString(cancelRes) : "Cancel";
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, text,
                    new CancelClickListener(this));
        }
        progressDialog.show();
    }

    protected abstract Token runTask();

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    /**
     * Adds the fragment without a container, so it has no view; commit() throws if the activity
     * has already saved its state.
     */
    public void showFragment(FragmentManager fragmentManager, String tag) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(this, tag);
        transaction.commit();
    }

    /**
     * Runs on the handler's thread from CompletionRunnable. For example, when paused with default
     * settings and a callback, a non-null result sets succeeded, pendingDialog and pendingResult.
     * onResume then calls the callback, keeps the fragment because a dialog is pending, and shows
     * the success dialog.
     */
    protected void deliverResult(Token result) {
        succeeded = result != null;
        // Cleared before any dialog work, so a later onResume shows the completion dialog instead
        // of the progress dialog.
        running = false;
        dismissProgressDialog();
        if (showDialogOnFinish) {
            if (resumed) {
                showCompletionDialog();
            } else {
                // The completion dialog will be shown from onResume().
                pendingDialog = true;
            }
        }
        if (hasCallback) {
            if (resumed) {
                callback.onTaskCompleted(requestCode, result);
            } else {
                // The callback method will be invoked from onResume().
                pendingResult = true;
                pendingTaskResult = result;
            }
        }
        if (resultListener != null) {
            resultListener.onResult(result);
        }
        finished = true;
    }

    public void setShowDialogOnFinish(boolean showDialogOnFinish) {
        this.showDialogOnFinish = showDialogOnFinish;
    }

    /**
     * Called from the cancel button; the worker sees the interrupt at its next check, and the
     * completion then delivers null because cancelled is set.
     */
    protected void cancel() {
        cancelled = true;
        worker.interrupt();
        running = false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof TaskCallback) {
            callback = (TaskCallback) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retention keeps this instance and its worker through configuration changes; the override
        // below refuses false.
        setRetainInstance(true);
        hasCallback = callback != null;
        preLollipop = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
        startWorker();
        running = true;
        pendingDialog = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only an unfinished task is interrupted, and destroyed is set first so TaskRunnable skips
        // posting its completion.
        if (worker != null) {
            if (!finished) {
                destroyed = true;
                worker.interrupt();
                worker = null;
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    /**
     * Dialogs are built on the current activity; they close here and are rebuilt in onResume from
     * running and pendingDialog. A completion dialog closed here is not a dismissal by the user, so
     * it stays pending and the fragment stays.
     */
    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        // The progress dialog needs no flag, because onResume rebuilds it from running.
        dismissProgressDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.setOnDismissListener(null);
            pendingDialog = true;
        }
        dismissDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // A result deferred while paused is delivered before any dialog is rebuilt.
        if (pendingResult) {
            callback.onTaskCompleted(requestCode, pendingTaskResult);
            pendingResult = false;
            pendingTaskResult = null;
            // Without a pending completion dialog the fragment is no longer needed.
            if (!pendingDialog) {
                dismissFragment();
            }
        }
        if (running) {
            showProgressDialog();
        } else {
            if (pendingDialog) {
                showCompletionDialog();
                pendingDialog = false;
            }
        }
    }

    /**
     * Only true is accepted, because the worker and deferred results depend on the instance
     * surviving configuration changes.
     */
    @Override
    public void setRetainInstance(boolean retain) {
        if (retain) {
            super.setRetainInstance(true);
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Receives each delivered result, null for failure or cancellation, whether or not the
     * fragment is resumed.
     */
    public interface ResultListener {
        void onResult(Token result);
    }
}
