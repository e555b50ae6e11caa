/*
 * Turns raw touch events into a small numbered state that callers read from processTouch. While
 * waiting, each event goes to a GestureDetector whose listener raises startRequested. When removal
 * is enabled, each event also goes to a second detector whose fling listener raises
 * removeRequested. processTouch consumes these flags and moves the state. The listeners write the
 * package-visible fields mode, flingEvent and the two request flags directly, so they share this
 * watcher's state without synchronization. reset() returns to waiting and drops requests that were
 * not yet consumed.
 */
package jp.gr.java_conf.yamato.android.uilib.gesture;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import uilib.util.MotionEventCompat;

public class DefaultActionWatcher implements ActionWatcher {

    /**
     * Fed every event while waiting; its ModeGestureListener raises startRequested in the way mode
     * selects.
     */
    private GestureDetector startDetector;

    /**
     * Stays null until removal is first enabled; handleRemove is reached only when removeEnabled
     * is true, so it is not used while null.
     */
    private GestureDetector removeDetector;

    private Context context;

    private boolean removeEnabled;

    // Current state of the touch sequence, 0 while waiting for a gesture.
    private int state = 0;

    /**
     * Read by ModeGestureListener: 0 requests a start on long press, 1 on touch down, and any
     * other value never starts.
     */
    int mode = 0;

    /**
     * Only 0 has a flick rule in detectRemoveFlick; with any other value no fling counts as a
     * remove.
     */
    private int flickMode = 0;

    /**
     * Last fling seen by the remove detector, kept whether or not it counted as a remove; null
     * before the first fling.
     */
    TouchPoint flingEvent;

    /**
     * Raised by a gesture listener and cleared by handleStart or reset().
     */
    boolean startRequested;

    boolean removeRequested;

    public DefaultActionWatcher(Context context) {
        this(context, false);
    }

    public DefaultActionWatcher(Context context, boolean removeEnabled) {
        this.context = context;
        // Start detection works from construction; the remove detector is created only through
        // setRemoveEnabled.
        startDetector = new GestureDetector(context, createPressListener());
        setRemoveEnabled(removeEnabled);
    }

    /**
     * onFling runs inside onTouchEvent, so the flag can be checked right after feeding the event;
     * it is cleared on read so one fling yields one request.
     */
    private boolean handleRemove(MotionEvent event) {
        removeDetector.onTouchEvent(event);
        if (removeRequested) {
            Log.d("DefaultActionWatcher", "remove request");
            removeRequested = false;
            return true;
        }
        return false;
    }

    private boolean handleStart(MotionEvent event) {
        // A request raised outside this call, such as by a long press, stays set and is picked up
        // after the next event passed here.
        startDetector.onTouchEvent(event);
        if (startRequested) {
            Log.d("DefaultActionWatcher", "start request");
            startRequested = false;
            return true;
        }
        return false;
    }

    /**
     * Up, cancel and outside end the touch; every other masked action, including a second finger's
     * pointer up, keeps the sequence going.
     */
    private boolean isEndEvent(MotionEvent event) {
        int action = MotionEventCompat.getActionMasked(event);
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                return true;
            default:
                return false;
        }
    }

    private GestureDetector.OnGestureListener createFlingListener() {
        return new FlingGestureListener(this);
    }

    private GestureDetector.OnGestureListener createPressListener() {
        return new ModeGestureListener(this);
    }

    /**
     * Returns the state after this event. Trace: a start request gives 1, the next event gives 2,
     * an up gives 4, and the event after that returns 0 through default. A remove gives 10, and
     * the next event likewise returns 0. State 3 ends at the next up, cancel or outside event.
     */
    public int processTouch(MotionEvent event) {
        switch (state) {
            case 0:
                // Waiting for a start or remove gesture.
                if (handleStart(event)) {
                    state = 1;
                }
                // Checked after the start, so when both fire on one event the remove wins with 10;
                // the short-circuit keeps the remove detector unfed while removal is disabled.
                if (removeEnabled && handleRemove(event)) {
                    state = 10;
                }
                break;
            case 1:
                // A start request moves on with the next touch event.
                state = 2;
                break;
            case 2:
                // Moves on when the user's finger is released.
                if (isEndEvent(event)) {
                    state = 4;
                }
                break;
            case 3:
                if (isEndEvent(event)) {
                    state = 0;
                }
                break;
            default:
                // Every other state returns to waiting.
                state = 0;
                break;
        }
        return state;
    }

    public TouchPoint getFlingEvent() {
        return this.flingEvent;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setRemoveEnabled(boolean removeEnabled) {
        this.removeEnabled = removeEnabled;
        // Disabling keeps an existing detector, so enabling again reuses it.
        if (removeEnabled && removeDetector == null) {
            removeDetector = new GestureDetector(context, createFlingListener());
        }
    }

    /**
     * A fling counts as a remove only when it is fast and aimed almost straight to the right. For
     * example, vx 7000 and vy 500 give a speed of about 7017.8 and a cosine of about 0.9975, which
     * is a remove. vy 1500 gives a cosine of about 0.978, which is rejected. A zero velocity gives
     * NaN, but vx > 6000 already fails then.
     */
    protected boolean detectRemoveFlick(TouchPoint event) {
        double vx = event.velocityX;
        double vy = event.velocityY;

        switch (flickMode) {
            case 0: {
                // Calculate the angle of flicking by using dot product.
                double velocity = Math.sqrt(Math.pow(vx, 2.0) + Math.pow(vy, 2.0));
                // vx divided by the speed is the cosine of the angle to the positive x axis; the
                // 0.99 limit below allows about 8 degrees off that axis.
                double angle = vx / velocity;
                Log.d("DefaultActionWatcher", "detectRemoveFlick: v = " + vx);
                Log.d("DefaultActionWatcher", "detectRemoveFlick: cos = " + angle);
                if (vx > 6000.0 && angle > 0.99) {
                    Log.d("DefaultActionWatcher", "detectRemoveFlick: detected");
                    return true;
                }
                break;
            }
            default:
                break;
        }
        return false;
    }

    public boolean isRemoveEnabled() {
        return this.removeEnabled;
    }

    public int getFlickMode() {
        return this.flickMode;
    }

    public int getMode() {
        return this.mode;
    }

    /**
     * Leaves mode, flingEvent and the internal state of both GestureDetectors untouched.
     */
    public void reset() {
        this.state = 0;
        this.startRequested = false;
        this.removeRequested = false;
    }
}
