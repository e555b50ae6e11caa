/*
 * Posted by ScrollTracker to invalidate the tracked list's item views after scrolling settles.
 */
package jp.gr.java_conf.yamato.android.uilib.custom;

class InvalidateRunnable implements Runnable {

    final ScrollTracker tracker;

    InvalidateRunnable (ScrollTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void run() {
        tracker.listView.invalidateViews();
    }

}
