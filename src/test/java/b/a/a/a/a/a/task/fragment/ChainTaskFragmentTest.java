package b.a.a.a.a.a.task.fragment;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.transform.model.Token;
import b.a.a.a.a.a.task.TaskCallback;

@RunWith(RobolectricTestRunner.class)
public class ChainTaskFragmentTest {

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
        Thread[] ranOn = new Thread[1];
        ChainTaskFragment task = new ChainTaskFragment();
        task.setRequestCode(7);
        task.addTask(token -> {
            ranOn[0] = Thread.currentThread();
            return made;
        });
        task.setShowDialogOnFinish(false);
        task.showFragment(activity.getSupportFragmentManager(), "task");
        for (int i = 0; i < 500 && activity.result == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertSame(made, activity.result);
        assertSame(7, activity.requestCode);
        assertNotEquals(Looper.getMainLooper().getThread(), ranOn[0]);
    }
}
