/*
 * Runs a list of transforms in order on the worker thread, feeding each output to the next and
 * returning the last token as the task result. For example, with A then B added, the result is
 * B.transform(A.transform(initialResult)). With none added, the result is initialResult itself,
 * which is null here, and the fragment reports that as a failure.
 */
package uilib.task.fragment;

import java.util.ArrayList;
import java.util.List;

import app.transform.Transform;
import app.transform.model.Token;

public class ChainTaskFragment extends TaskFragment {
    /**
     * Volatile because runTask sets it on the worker thread while addTask reads it on the caller's
     * thread; once the run has started, adding throws.
     */
    private volatile boolean started = false;

    private List<Transform> tasks = new ArrayList<Transform>();

    private Token initialResult = null;

    @Override
    protected Token runTask() {
        started = true;
        Token unit = initialResult;
        try {
            for (int i = 0; i < tasks.size(); ++i) {
                unit = tasks.get(i).transform(unit);
                // Checked only between transforms, and Thread.interrupted clears the flag; an
                // interrupt from cancel or onDestroy turns the result into null.
                if (Thread.interrupted()) {
                    throw new InterruptedException();
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            unit = null;
        }
        return unit;
    }

    public void addTask(Transform task) {
        if (started) {
            throw new IllegalStateException("The executable tasks had already run.");
        } else {
            tasks.add(task);
        }
    }
}
