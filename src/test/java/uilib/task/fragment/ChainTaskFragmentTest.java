/*
 * Checks ChainTaskFragment: its transform runs off the main thread and the result reaches the host
 * activity through TaskCallback. It also checks that the completion dialog is replaced and still
 * showing after pause and resume, and that the fragment is removed when the task finishes while
 * the activity is stopped. The worker runs on a real thread while the test polls, idling
 * Robolectric's main looper so that posted work gets to run.
 */
package uilib.task.fragment;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentManager;

import java.util.concurrent.CountDownLatch;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.transform.model.Token;
import uilib.task.TaskCallback;

@RunWith(RobolectricTestRunner.class)
public class ChainTaskFragmentTest {

    /**
     * Records the request code and result from onTaskCompleted. result is volatile so the polling
     * loop sees the write even if another thread makes it.
     */
    public static class CallbackActivity extends AppCompatActivity implements TaskCallback {
        volatile Token result;
        int requestCode;

        @Override
        public void onTaskCompleted(int requestCode, Token result) {
            this.requestCode = requestCode;
            this.result = result;
        }
    }

    @Test
    public void theTransformRunsOnTheWorkerAndItsResultReachesTheActivity() throws Exception {
        CallbackActivity activity = Robolectric.buildActivity(CallbackActivity.class).setup().get();
        Token made = new Token();
        // A one-element array lets the lambda record its thread, since a lambda may capture only
        // effectively final locals.
        Thread[] ranOn = new Thread[1];
        ChainTaskFragment task = new ChainTaskFragment();
        task.setRequestCode(7);
        task.addTask(token -> {
            ranOn[0] = Thread.currentThread();
            return made;
        });
        task.setShowDialogOnFinish(false);
        task.showFragment(activity.getSupportFragmentManager(), "task");
        // Polls up to 500 times with 10 ms sleeps, about 5 seconds, idling the looper so posted
        // completion work can run. It stops early once result is set.
        for (int i = 0; i < 500 && activity.result == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertSame(made, activity.result);
        // 7 is autoboxed through Integer.valueOf, which caches small values, so assertSame holds
        // for equal codes.
        assertSame(7, activity.requestCode);
        // The transform ran on a thread other than the main looper's.
        assertNotEquals(Looper.getMainLooper().getThread(), ranOn[0]);
    }

    /**
     * Gives up after about 5 seconds without failing, so the assertions that follow decide the
     * outcome.
     */
    private static void idleWhile(java.util.function.BooleanSupplier waiting) throws InterruptedException {
        for (int i = 0; i < 500 && waiting.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void theCompletionDialogOutlivesAPause() throws Exception {
        ActivityController<CallbackActivity> controller = Robolectric.buildActivity(CallbackActivity.class).setup();
        FragmentManager fragments = controller.get().getSupportFragmentManager();
        ChainTaskFragment task = new ChainTaskFragment();
        task.addTask(token -> new Token());
        // The finish dialog option keeps its default here, and a dialog is showing once the result
        // arrives.
        task.showFragment(fragments, "task");
        idleWhile(() -> controller.get().result == null);
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(done.isShowing());

        // Pause and resume bring up a new dialog in place of the old one, still showing, and the
        // fragment stays under its tag.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(done, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(fragments.findFragmentByTag("task"));
    }

    @Test
    public void aTaskFinishingInTheBackgroundLeavesQuietly() throws Exception {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        FragmentManager fragments = controller.get().getSupportFragmentManager();
        // The latch holds the transform until the activity has been paused, saved and stopped. If
        // interrupted, the transform returns null.
        CountDownLatch go = new CountDownLatch(1);
        ChainTaskFragment task = new ChainTaskFragment();
        task.addTask(token -> {
            try {
                go.await();
            } catch (InterruptedException e) {
                return null;
            }
            return new Token();
        });
        task.setShowDialogOnFinish(false);
        task.showFragment(fragments, "task");
        // The looper is idled so the fragment is added before the activity is paused, saved and
        // stopped.
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().saveInstanceState(new Bundle()).stop();
        // Releasing the latch lets the transform finish while the activity is stopped. The
        // fragment must then leave the manager.
        go.countDown();
        idleWhile(() -> fragments.findFragmentByTag("task") != null);
        assertNull(fragments.findFragmentByTag("task"));
    }
}
