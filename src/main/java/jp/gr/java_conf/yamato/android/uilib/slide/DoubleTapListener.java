/*
 * Turns a double tap on a SlideListView into a call to the list's item double-tap listener,
 * passing it the tapped child view, that child's adapter position and the item id.
 */
package jp.gr.java_conf.yamato.android.uilib.slide;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import uilib.util.ViewUtils;

class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
    final SlideListView listView;

    DoubleTapListener(SlideListView listView) {
        this.listView = listView;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        int index = ViewUtils.findChildIndexAt(this.listView, (int) event.getRawX(), (int) event.getRawY());  // E: タップしたビューのインデックスを取得
        if (index >= 0) {  // 項目に対するジェスチャ
            final View view = listView.getChildAt(index);  // E: タップしたビューの取得
            // Example: first visible 5, one header and child index 2 give position 6; header rows
            // come out negative and fail the range check below.
            final int position = listView.getFirstVisiblePosition()
                    - listView.getHeaderViewsCount()
                    + index;  // E: タップしたビュー在するリスト項目の位置を取得

            if ((position >= 0) && (position < listView.slideAdapter.getCount())) {
                final long id = listView.slideAdapter.getItemId(position);  // E: タップしたビューに対応するアダプタのアイテムのID（位置ではなく）を取得

                if (listView.doubleTapListener != null) {
                    listView.doubleTapListener.onItemDoubleTap(this.listView, view, position, id);  // E: ユーザが設定したダブルタップリスナの処理
                    return true;
                }
            }
        }

        // Returning false leaves the event unconsumed when no item was hit, the position is
        // outside the adapter, or no listener is set.
        return false;
    }

}
