/*
 * Listens on DefaultActionWatcher's start detector and raises startRequested in the way the
 * watcher's mode selects: on touch down for mode 1, or on long press for mode 0. Mode is read
 * inside each callback, so setMode affects the next callback. GestureDetector reports a long press
 * from a delayed message, so that request is seen by handleStart after a later event. The flag
 * stays set until handleStart or reset() clears it.
 */
package jp.gr.java_conf.yamato.android.uilib.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ModeGestureListener implements GestureDetector.OnGestureListener {
    final DefaultActionWatcher watcher;

    ModeGestureListener(DefaultActionWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Mode 1 starts on touch down.
        if (watcher.mode == 1) {
            watcher.startRequested = true;
        }
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // Mode 0 starts on long press.
        if (watcher.mode == 0) {
            watcher.startRequested = true;
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float
            velocityY) {
        return false;
    }
}
