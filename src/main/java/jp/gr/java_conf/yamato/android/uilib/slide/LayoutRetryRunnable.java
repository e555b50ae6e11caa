/*
 * Waits for the list to finish layout before calling animateBack, reposting itself while a layout
 * is pending, at most ten times.
 */
package jp.gr.java_conf.yamato.android.uilib.slide;

class LayoutRetryRunnable implements Runnable {

    final SlideListAdapter owner;

    int retriesLeft;

    LayoutRetryRunnable(SlideListAdapter owner) {
        this.owner = owner;
        retriesLeft = 10;
    }

    @Override
    public void run() {
        if (retriesLeft > 0 && owner.listView.isLayoutRequested()) {
            retriesLeft--;
            owner.listView.post(this);
        } else {
            owner.animateBack();
        }
    }

}
