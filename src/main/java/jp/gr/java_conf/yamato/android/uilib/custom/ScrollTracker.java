/*
 * Scroll listener installed by RepairWidthListView. It notes whether the visible window changed
 * during a scroll and, once scrolling goes idle, posts one InvalidateRunnable. Every callback is
 * then forwarded to the app's listener.
 */
package jp.gr.java_conf.yamato.android.uilib.custom;

import android.widget.AbsListView;

class ScrollTracker implements AbsListView.OnScrollListener {

    final RepairWidthListView listView;
    private boolean scrollPending;

    ScrollTracker(RepairWidthListView view) {
        listView = view;
        scrollPending = false;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) {
        // A change in first position or visible count marks a pending redraw. The values are
        // stored afterwards, so the next call compares against these.
        if (listView.lastFirstVisible != firstVisibleItem ||
                listView.lastVisibleCount != visibleItemCount) {
            scrollPending = true;
        }

        listView.lastFirstVisible = firstVisibleItem;
        listView.lastVisibleCount = visibleItemCount;

        if (listView.userScrollListener != null) {
            listView.userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (scrollPending) {
                listView.post(new InvalidateRunnable(this));
                scrollPending = false;
            }
        }
        if (listView.userScrollListener != null) {
            listView.userScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

}
