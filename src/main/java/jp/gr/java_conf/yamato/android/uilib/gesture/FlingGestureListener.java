/*
 * Listens on DefaultActionWatcher's remove detector and reacts only to flings. It records each
 * fling on the watcher and raises removeRequested when detectRemoveFlick accepts it. The other
 * callbacks do nothing. The watcher ignores the false return values and reads only its own flags.
 */
package jp.gr.java_conf.yamato.android.uilib.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;

class FlingGestureListener implements GestureDetector.OnGestureListener {

    final DefaultActionWatcher watcher;

    FlingGestureListener(DefaultActionWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public boolean onDown(MotionEvent e) {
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

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // The previous fling is overwritten before the test, so getFlingEvent returns the latest
        // fling, accepted or not.
        watcher.flingEvent = new TouchPoint(e1, e2, velocityX, velocityY);
        // If it detects flick event.
        if (watcher.detectRemoveFlick(watcher.flingEvent)) {
            watcher.removeRequested = true;
        }
        return false;
    }
}
