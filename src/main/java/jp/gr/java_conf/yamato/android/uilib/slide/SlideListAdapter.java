/*
 * Wraps a ListAdapter that must also implement ArrangeCallback, putting every item view in a
 * SlideItemContainer. While an item is dragged, it resizes the dragged slot and its neighbor so
 * one appears to slide into the other. Touch and scroll input go through onTouchMove and
 * scrollSlide to handleSlide, which gets a status code from a SlideController, moves a floating
 * shadow, and relays or commits a step. Moves reach the inner adapter as onMoveStarted, onMove and
 * onMoveFinished. A drag runs startSlide, then updates, then animateBack, whose SettleAnimator
 * ends the move and clears all state.
 */
package jp.gr.java_conf.yamato.android.uilib.slide;

import android.database.DataSetObserver;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.LayoutParams;
import android.widget.ListAdapter;

import app.shadow.ShadowTarget;
import jp.gr.java_conf.yamato.android.uilib.adapter.ArrangeCallback;

public class SlideListAdapter implements ListAdapter {
    interface SlideCallback {}

    /**
     * Adapter position where the move began, set at the first status 1 and reported to
     * onMoveStarted and onMoveFinished; -1 << 30 (-1073741824) means unset, a value below any real
     * position, so every >= 0 check on it fails.
     */
    private int startPosition;
    /**
     * Position of the item currently being slid, derived from the tracker's child index;
     * finishSlide clears it to -1 << 30.
     */
    private int currentPosition;
    /**
     * Position the dragged item occupies in the arrangement so far; while no slide step is active,
     * the view at this position is drawn INVISIBLE, leaving a gap.
     */
    private int targetPosition;
    /**
     * Anchor that computeAnchor sets and restoreScroll applies: the adapter position to show at
     * the top, and its pixel offset.
     */
    private int firstVisibleIndex;
    private int pixelOffset;

    private ListAdapter innerAdapter;
    private SlideController slideTracker;
    private SlideItemContainer draggedView;
    private ShadowTarget shadow;
    private SlideCallback callback;
    /**
     * Fraction of the slide, compared with the absolute slide ratio, at or above which the settle
     * animation completes the step to the neighbor instead of returning.
     */
    private float threshold;
    /**
     * Height of the first current item seen in a move; 0 means not yet recorded.
     */
    private int itemHeight;
    /**
     * sliding lasts from startSlide until the last SettleAnimator frame; finishing blocks new
     * input after cancelSlide until that same frame clears it; holding is set while the current
     * item's height differs from itemHeight, and it skips layoutSliding and the settle animation.
     */
    private boolean sliding;
    private boolean finishing;
    private boolean holding;

    SlideListView listView;

    /**
     * Any adapter that does not implement ArrangeCallback is rejected here, because later code
     * casts the inner adapter to ArrangeCallback without checking.
     */
    public SlideListAdapter(ListAdapter adapter, SlideListView listView, ShadowTarget shadow) {
        if (!(adapter instanceof ArrangeCallback)) {
            throw new IllegalArgumentException("Adapter must be instance of Arranger");
        }
        this.threshold = 0.7f;
        this.innerAdapter = adapter;
        this.listView = listView;
        this.slideTracker = new SlideController(listView, false);
        this.draggedView = null;
        this.shadow = shadow;
        this.startPosition = -1 << 30;
        this.currentPosition = -1 << 30;
        this.targetPosition = -1 << 30;
        this.itemHeight = 0;
        this.sliding = false;
        this.finishing = false;
        this.holding = false;
    }

    /**
     * Returns AbsListView.LayoutParams for a child. Null gives new MATCH_PARENT by WRAP_CONTENT
     * params with view type 0, and another params type is converted into a new object. Matching
     * params come back as the same object, so callers edit them in place and then pass them to
     * setLayoutParams.
     */
    private LayoutParams ensureLayoutParams(ViewGroup.LayoutParams params) {
        if (params == null) {
            return new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT, 0);
        }
        if (!(params instanceof AbsListView.LayoutParams)) {
            return new LayoutParams(params);
        }
        return (LayoutParams) params;
    }

    /**
     * Rebinds a container to a position by handing its current child to the inner adapter as the
     * convert view, with the container as parent; if the adapter returns a different view, it
     * replaces the child.
     */
    private SlideItemContainer updateView(SlideItemContainer container, int position) {
        View init = container.getChild();
        View reused = this.innerAdapter.getView(position, init, container);
        if (reused != init) {
            container.replaceChild(reused);
        }
        return container;
    }

    /**
     * While no shadow is drawn, captures the tracked item's view at the raw point, or does nothing
     * if no item is tracked yet; once the shadow is drawn, only its position changes.
     */
    private void moveShadow(float rawX, float rawY) {
        if (!shadow.isShadowDrawn()) {
            SlideController.ChildMetrics currentItem = this.slideTracker.currentItem;
            if (currentItem != null) {
                this.shadow.captureView(currentItem.view, rawX, rawY);
            }
        } else {
            this.shadow.setShadowPosition(rawX, rawY);
        }
    }

    /**
     * Each update goes to the tracker first, which returns a status code, and the shadow is moved
     * before that code is handled, so it follows the finger whatever the code is.
     */
    private void handleSlide(float rawX, float rawY, float localX, float localY, int scroll) {
        int status = this.slideTracker.updateTouchWithScroll(rawX, rawY, localX, localY, scroll);
        moveShadow(rawX, rawY);
        switch (status) {
            case 0:  // スライド比率が範囲外なら隣へ確定
                // Example: a ratio of 1.2 commits a step forward with finishSlide(1), -1.3 commits
                // a step back with finishSlide(-1), and anything from -1 to 1 only relays the
                // sliding pair.
                if (this.slideTracker.slideRatio > 1.0f) {
                    finishSlide(1);
                } else if (this.slideTracker.slideRatio >= -1.0f) {
                    layoutSliding();
                } else {
                    finishSlide(-1);
                }
                break;
            case 1:  // 項目の移動
                // Example: first visible 3, one header and tracker child index 2 give position 4.
                this.currentPosition = this.listView.getFirstVisiblePosition() - this.listView.getHeaderViewsCount() + this.slideTracker.itemIndex;
                // Only the first status 1 of a drag records the start and tells the adapter that
                // the move began.
                if (startPosition == -1 << 30) {
                    startPosition = currentPosition;
                    ((ArrangeCallback) this.innerAdapter).onMoveStarted(startPosition);
                }
                if (itemHeight == 0) {
                    itemHeight = this.slideTracker.currentItem.height;
                }
                // Once the dragged item has been placed and the slid item differs, the data moves
                // from the old target to the current position, which then becomes the new target.
                if ((targetPosition >= 0) && (targetPosition != currentPosition)) {
                    ((ArrangeCallback) this.innerAdapter).onMove(targetPosition, currentPosition);
                }
                targetPosition = currentPosition;
                // If the current item's height differs from the first recorded one, holding turns
                // on, and layoutSliding below returns without relaying.
                holding = this.slideTracker.currentItem.height != itemHeight;
                layoutSliding();
                break;
            case 10:  // 再描画
                this.listView.invalidateViews();
                break;
            case 11:  // 掴んだ項目の記録
                // An existing target is kept, so a position reached by earlier moves is not
                // overwritten.
                if (this.targetPosition == -1 << 30) {
                    this.targetPosition = this.listView.getFirstVisiblePosition() - this.listView.getHeaderViewsCount() + this.slideTracker.itemIndex;
                }
                // SettleAnimator falls back to this view's screen location when no target position
                // is set.
                draggedView = this.slideTracker.currentItem.view;
                finishSlide(0);
                break;
            case 20:  // 移動なしで確定
                finishSlide(0);
                break;
            default:
                break;
        }
    }

    /**
     * Lays out the sliding pair. The child at position is rebound to the neighbor's data (the next
     * item for state 1, the previous one for any other nonzero state) and gets height slideRange -
     * amount, while the neighbor's own child is emptied and gets height amount. Example: range 100
     * and amount 30 make them 70 and 30 pixels. State 0 does nothing.
     */
    private void shiftNeighbor(int position, int state, int slideRange, int amount) {
        if (state == 0) {
            return;
        }
        int headerCount = this.listView.getHeaderViewsCount();
        int firstVisible = this.listView.getFirstVisiblePosition();
        int neighbor = state == 1 ? position + 1 : position - 1;
        if ((neighbor >= 0) && (neighbor < innerAdapter.getCount())) {
            // Child index is position + headers - first visible; for example, position 6, one
            // header and first visible 4 give child 3. Slots off screen give null and are skipped.
            SlideItemContainer neighborView = (SlideItemContainer) this.listView.getChildAt(position + headerCount - firstVisible);
            if (neighborView != null) {
                updateView(neighborView, neighbor);
                LayoutParams params = ensureLayoutParams(neighborView.getLayoutParams());
                // Bound mode 2 goes with sliding toward the next item and 1 with sliding toward
                // the previous one, as in getView; it is only set when it changes.
                if ((state == 1) && (neighborView.getBoundMode() != 2)) {
                    neighborView.setBoundMode(2);
                } else if ((state == 2) && (neighborView.getBoundMode() != 1)) {
                    neighborView.setBoundMode(1);
                }
                neighborView.setVisibility(View.VISIBLE);
                params.height = slideRange - amount;
                neighborView.setLayoutParams(params);
            }
            SlideItemContainer emptied = (SlideItemContainer) this.listView.getChildAt(neighbor + headerCount - firstVisible);
            if (emptied != null) {
                LayoutParams params = ensureLayoutParams(emptied.getLayoutParams());
                emptied.removeChild();
                emptied.setVisibility(View.VISIBLE);
                params.height = amount;
                emptied.setLayoutParams(params);
            }
        }
    }

    /**
     * A nonzero state moves the target by that many positions and reports onMove(currentPosition,
     * target) only when the result is inside the adapter; for example, target 0 with state -1 is
     * dropped. Every call then clears currentPosition, resets the tracker's item state and lays
     * out all children again.
     */
    private void finishSlide(int state) {
        if (state != 0) {
            int updatedTarget = targetPosition + state;
            if ((updatedTarget >= 0) && (updatedTarget < innerAdapter.getCount())) {
                targetPosition = updatedTarget;
                ((ArrangeCallback) innerAdapter).onMove(currentPosition, targetPosition);
            }
        }
        currentPosition = -1 << 30;
        slideTracker.resetItemState();
        relayoutChildren();  // 最終的なアダプタのレイアウトを設定
    }

    /**
     * Finds the first visible index and pixel offset after shifting by scroll. Needs at
     * least one visible child. Example: top -50, scroll 20, padding 0, height 60 gives -70. In
     * state 1 that becomes index first+1 with offset -10.
     */
    private void computeAnchor(int scroll) {
        int firstPos = listView.getFirstVisiblePosition();  // 現在のリストで表示されている先頭の表示項目のインデックス
        View firstChild = listView.getChildAt(0);  // 現在表示されている先頭の表示項目の子ビュー
        int childTop = firstChild.getTop();
        int childHeight = firstChild.getHeight();
        int rawOffset = childTop - scroll - listView.getPaddingTop();
        // Only in slide state 1 does an offset of a full child height or more move the anchor by
        // one item; otherwise the raw offset is kept as it is.
        if ((Math.abs(rawOffset) >= childHeight) && (slideTracker.slideState == 1)) {
            if (rawOffset < 0) {
                firstVisibleIndex = firstPos + 1;
                rawOffset += childHeight;
            } else {
                firstVisibleIndex = firstPos - 1;
                rawOffset -= childHeight;
            }
        } else {
            firstVisibleIndex = firstPos;
        }
        pixelOffset = rawOffset;
    }

    /**
     * Resets every child and runs a single layoutChildren pass, bracketed by
     * setBlockLayoutRequests in the same way as layoutSliding and restoreScroll.
     */
    private void relayoutChildren() {
        listView.setBlockLayoutRequests(true);
        resetChildren();
        listView.layoutChildren();
        listView.setBlockLayoutRequests(false);
    }

    /**
     * Applies the current signed slide amount to the sliding pair through shiftNeighbor.
     */
    private void layoutSliding() {
        if (holding) {
            return;
        }
        listView.setBlockLayoutRequests(true);
        shiftNeighbor(currentPosition, slideTracker.slideState, slideTracker.slideRange, getSlideOffset());  // スライド中のビューとその隣のビューの高さを設定
        listView.layoutChildren();
        listView.setBlockLayoutRequests(false);
    }

    /**
     * Depends on computeAnchor having set firstVisibleIndex and pixelOffset.
     */
    private void restoreScroll() {
        listView.setBlockLayoutRequests(true);
        listView.setSelectionFromTop(firstVisibleIndex, pixelOffset);
        listView.layoutChildren();
        listView.setBlockLayoutRequests(false);
    }

    /**
     * Returns each SlideItemContainer child to its resting state: rebound to its own position,
     * bound mode 0, height WRAP_CONTENT and visible. The exception is the target position, which
     * stays INVISIBLE and so keeps its space as a gap. Children of other types are left as they
     * are.
     */
    private void resetChildren() {
        int headerCount = this.listView.getHeaderViewsCount();
        int firstVisible = this.listView.getFirstVisiblePosition();
        for (int i = 0; i < listView.getChildCount(); i++) {
            View child = listView.getChildAt(i);
            if (child instanceof SlideItemContainer) {
                SlideItemContainer container = (SlideItemContainer) child;
                // Inverse of the child index formula: child i maps to i - headers + first visible.
                int position = i - headerCount + firstVisible;
                updateView(container, position);

                container.setBoundMode(0);
                LayoutParams params = ensureLayoutParams(container.getLayoutParams());
                params.height = LayoutParams.WRAP_CONTENT;
                container.setLayoutParams(params);

                if (position == targetPosition) {
                    container.setVisibility(View.INVISIBLE);
                } else {
                    container.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Signed slide amount: positive for state 1, negative for state 2, 0 otherwise; for example,
     * amount 25 in state 2 gives -25.
     */
    private int getSlideOffset() {
        switch (this.slideTracker.slideState) {
            case 1:
                return this.slideTracker.slideAmount;
            case 2:
                return -this.slideTracker.slideAmount;
            default:
                return 0;
        }
    }

    public ShadowTarget getShadow() {
        return shadow;
    }

    /**
     * Ignored unless a slide is running and not finishing; passes a scroll of 0.
     */
    public void onTouchMove(float rawX, float rawY, float localX, float localY) {
        if (isSliding() && !finishing) {
            handleSlide(rawX, rawY, localX, localY, 0);
        }
    }

    public void removeAt(int position) {
        ((ArrangeCallback) innerAdapter).removeItem(position);
    }

    public void setCallback(SlideCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return innerAdapter.areAllItemsEnabled();
    }

    /**
     * A scroll of 0 is ignored. The anchor is computed and the scroll restored before handleSlide,
     * so its position math uses the restored first visible position.
     */
    public void scrollSlide(int scroll) {
        if (isSliding() && !finishing && (scroll != 0)) {
            computeAnchor(scroll);
            restoreScroll();
            // Replays the last touch stored in the tracker together with the scroll, so the slide
            // updates without a new touch event.
            handleSlide(slideTracker.rawX, slideTracker.rawY, slideTracker.localX, slideTracker.localY, scroll);
        }
    }

    public boolean isSliding() {
        return this.sliding;
    }

    public void startSlide() {
        // Does nothing while a slide is running or finishing; otherwise it resets the tracker and
        // sets every position back to unset before marking the slide as running.
        if (!isSliding() && !finishing) {
            this.slideTracker.reset();
            this.draggedView = null;
            this.sliding = true;
            this.finishing = false;
            this.holding = false;
            this.startPosition = -1 << 30;
            this.currentPosition = -1 << 30;
            this.targetPosition = -1 << 30;
            this.itemHeight = 0;
        }
    }

    /**
     * Setting finishing makes onTouchMove, scrollSlide and startSlide ignore calls from here on.
     */
    public void cancelSlide() {
        if (this.sliding && !this.finishing) {
            this.finishing = true;
            // finishing stays true until something clears it; within this class, only
            // SettleAnimator's last frame does.
            this.listView.post(new LayoutRetryRunnable(this));
        }
    }

    /**
     * Settle animation run on the list's message queue. Each run computes how far through the
     * duration it is, moves the shadow in a straight line from where it was toward endPosition,
     * resizes the sliding pair if a slide was started, and posts itself again. Past the duration,
     * or at once when holding, it commits the final step to the adapter and clears all slide
     * state. Its starting values are captured in the constructor, so time spent waiting in the
     * queue counts toward the duration.
     */
    class SettleAnimator implements Runnable {
        private long duration;
        private long startTime;
        private boolean animate;
        private int startIndex;
        private boolean useShadow;
        /**
         * direction and distance copy the tracker's slide state and range; startOffset is the
         * signed offset at the start, travel is the pixels added to it or removed from it over the
         * run, and slideDirection is the final step: -1, 0 or 1.
         */
        private int direction;
        private int distance;
        private int startOffset;
        private int slideDirection;
        private int travel;
        /**
         * Screen points for the shadow's top-left corner: where it ends, where it starts, and the
         * offset added back when positioning it.
         */
        private int[] endPosition;
        private int[] shadowOffset;
        private int[] shadowStart;

        SettleAnimator(long duration) {
            this.duration = duration;
            initAnimation();
        }

        private void initAnimation() {
            // A holding slide is not animated, and run goes straight to the final step.
            animate = !holding;
            startTime = SystemClock.uptimeMillis();
            startIndex = targetPosition;
            final int startViewIndex;
            // Child index of the target, or -1 when unset; getChildAt returns null for an index
            // outside the children, so a target off screen leaves the position at 0,0.
            if (startIndex != (-1 << 30)) {
                startViewIndex = startIndex + listView.getHeaderViewsCount() - listView.getFirstVisiblePosition();
            } else {
                startViewIndex = -1;
            }
            float[] shadowCurrentPosition = shadow.getShadowCurrentPosition();
            float[] shadowOffset = shadow.getShadowOffset();
            this.shadowOffset = new int[]{(int)shadowOffset[0], (int)shadowOffset[1]};
            this.shadowStart = new int[]{
                    (int)(shadowCurrentPosition[0] - shadowOffset[0]),
                    (int)(shadowCurrentPosition[1] - shadowOffset[1])
            };
            this.endPosition = new int[]{0, 0};
            boolean animationHandled = false;
            if (slideTracker.slideStarted) {  // スライドが開始されている
                useShadow = true;
                direction = slideTracker.slideState;
                distance = slideTracker.slideRange;
                View viewAtStartIndex = listView.getChildAt(startViewIndex);
                int[] position = new int[]{0, 0};
                if (viewAtStartIndex != null) {
                    viewAtStartIndex.getLocationOnScreen(position);
                }
                // Sliding toward the previous item moves the reference point down by the slide
                // amount.
                if (direction == 2) {
                    position[1] += slideTracker.slideAmount;
                }
                float ratio = Math.abs(slideTracker.slideRatio);
                if (slideTracker.slideState == 1) {  // 後ろの項目側へスライド中
                    // Example: with threshold 0.7, a ratio of 0.8 completes the step. The offset
                    // grows from startOffset to the item height plus span, and the shadow ends one
                    // adjacent item plus span lower.
                    if (ratio >= threshold) {
                        slideDirection = 1;
                        startOffset = getSlideOffset();
                        travel = slideTracker.currentItem.height + slideTracker.slideSpan - getSlideOffset();
                        endPosition[0] = position[0];
                        endPosition[1] = position[1] + slideTracker.adjacentItem.height + slideTracker.slideSpan;
                    } else {
                        // Below the threshold the step is dropped: travel equals the start offset
                        // and run subtracts it, so 30 becomes 15 halfway and 0 at the end.
                        slideDirection = 0;
                        startOffset = getSlideOffset();
                        travel = getSlideOffset();
                        endPosition[0] = position[0];
                        endPosition[1] = position[1];
                    }
                    animationHandled = true;
                } else if (slideTracker.slideState == 2) {  // 前の項目側へスライド中
                    if (ratio >= threshold) {
                        slideDirection = -1;
                        startOffset = getSlideOffset();
                        travel = slideTracker.currentItem.height + slideTracker.slideSpan - getSlideOffset();
                        // If the target's view is not a child, the shadow heads for the child
                        // before it instead.
                        if (viewAtStartIndex != null) {
                            endPosition[0] = position[0];
                            endPosition[1] = position[1];
                        } else {
                            View adjacentView = listView.getChildAt(startViewIndex - 1);
                            if (adjacentView != null) {
                                adjacentView.getLocationOnScreen(endPosition);
                            }
                        }
                    } else {
                        slideDirection = 0;
                        startOffset = getSlideOffset();
                        travel = getSlideOffset();
                        endPosition[0] = position[0];
                        endPosition[1] = position[1] + slideTracker.adjacentItem.height + slideTracker.slideSpan;
                    }
                    animationHandled = true;
                }
            } else {  // スライドされていない
                useShadow = false;
                slideDirection = 0;
                startOffset = 0;
                direction = 0;
                distance = 0;
                travel = 0;
            }
            // With no slide in state 1 or 2, the shadow returns to the target's view, or to the
            // dragged view when no target is set.
            if (!animationHandled) {  // スライド以外のアニメーションを行う
                if (startIndex != -1 << 30) {
                    View viewAtStartIndex = listView.getChildAt(startViewIndex);
                    int[] position = new int[]{0, 0};
                    if (viewAtStartIndex != null) {
                        viewAtStartIndex.getLocationOnScreen(position);
                    }
                    endPosition[0] = position[0];
                    endPosition[1] = position[1];
                } else {  // 特別なアニメーションなし
                    if (draggedView != null) {
                        draggedView.getLocationOnScreen(endPosition);  // アニメーションの終了位置はドラッグビュー
                    }
                }
            }
        }

        @Override
        public void run() {
            // Example: 100 ms elapsed out of 200 gives 0.5, which applies half of travel and moves
            // the shadow half the way to endPosition.
            float animationRatio = (float) (SystemClock.uptimeMillis() - startTime) / duration;
            if (animate && (animationRatio <= 1.0f)) {
                if (useShadow) {
                    int shift = (int) (travel * animationRatio);
                    int offset;
                    if (slideDirection != 0) {
                        offset = startOffset + shift;
                    } else {
                        offset = startOffset - shift;
                    }
                    shiftNeighbor(startIndex, direction, distance, offset);
                }
                int posX = shadowStart[0] + (int) (animationRatio * (endPosition[0] - shadowStart[0]));
                int posY = shadowStart[1] + (int) (animationRatio * (endPosition[1] - shadowStart[1]));
                moveShadow(posX + shadowOffset[0], posY + shadowOffset[1]);
                listView.post(this);
            } else {
                // Final step: the target moves by slideDirection if that stays inside the adapter,
                // then onMoveFinished reports the start and end if a move was started.
                int index = startIndex;
                if (slideDirection != 0) {
                    index += slideDirection;
                    if ((index >= 0) && (index < innerAdapter.getCount())) {
                        ((ArrangeCallback) innerAdapter).onMove(startIndex, index);
                    }
                }
                if (startPosition != -1 << 30) {
                    ((ArrangeCallback) innerAdapter).onMoveFinished(startPosition, index);
                }
                // Every field goes back to its startSlide value, and the views are rebuilt, which
                // with sliding false gives all items WRAP_CONTENT and VISIBLE.
                slideTracker.reset();
                draggedView = null;
                sliding = false;
                finishing = false;
                holding = false;
                startPosition = -1 << 30;
                currentPosition = -1 << 30;
                targetPosition = -1 << 30;
                itemHeight = 0;
                shadow.reset();
                listView.invalidateViews();
            }
        }
    }

    /**
     * Starts the settle animation with a 200 ms duration; its starting state is taken now.
     */
    public void animateBack() {
        this.listView.post(new SettleAnimator(200L));
    }

    /**
     * These overrides forward to the inner adapter unchanged, so counts, ids and view types are
     * the inner adapter's; only getView wraps.
     */
    @Override
    public int getCount() {
        return this.innerAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return this.innerAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return this.innerAdapter.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        return this.innerAdapter.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SlideItemContainer container;
        // During a slide, the current position's slot shows the neighbor's data, the neighbor's
        // slot is an empty container, and the rest show their own data, as in shiftNeighbor.
        if (sliding && (slideTracker.slideState != 0)) {  // スライド中
            int adjacentPos = slideTracker.slideState == 1 ? currentPosition + 1 : currentPosition - 1;
            if ((position == currentPosition)
                    && (adjacentPos >= 0)
                    && (adjacentPos < innerAdapter.getCount())) {
                if (convertView == null) {
                    container = SlideItemContainer.wrap(this.innerAdapter.getView(adjacentPos, null, null), true);
                } else {
                    // convertView is cast directly, so recycled views must be containers returned
                    // by this method.
                    container = (SlideItemContainer) convertView;
                    updateView(container, adjacentPos);
                }
                if ((slideTracker.slideState == 1) && (container.getBoundMode() != 2)) {
                    container.setBoundMode(2);
                } else if ((slideTracker.slideState == 2) && (container.getBoundMode() != 1)) {
                    container.setBoundMode(1);
                }
            } else if (position == adjacentPos) {
                if (convertView == null) {
                    container = SlideItemContainer.wrap(this.innerAdapter.getView(position, null, null), false);
                } else {
                    container = (SlideItemContainer) convertView;
                    container.removeChild();
                }
            } else {
                if (convertView == null) {
                    container = SlideItemContainer.wrap(this.innerAdapter.getView(position, null, null), true);
                } else {
                    container = (SlideItemContainer) convertView;
                    updateView(container, position);
                }
            }
        } else {
            if (convertView != null) {
                container = (SlideItemContainer) convertView;
                updateView(container, position);
            } else {
                container = SlideItemContainer.wrap(this.innerAdapter.getView(position, null, null), true);
            }
        }

        LayoutParams params = ensureLayoutParams(container.getLayoutParams());

        // Heights repeat shiftNeighbor's layout, so a list relayout keeps the slide; in state 1,
        // range 100 and offset 30 give 70 to the current slot and 30 to the neighbor. With no
        // slide step active, only the target is hidden.
        if (sliding) {
            if (slideTracker.slideState == 0) {
                params.height = LayoutParams.WRAP_CONTENT;
                if (position == targetPosition) {
                    container.setVisibility(View.INVISIBLE);
                } else {
                    container.setVisibility(View.VISIBLE);
                }
            } else {
                int adjacentPos = slideTracker.slideState == 1 ? currentPosition + 1 : currentPosition - 1;
                int offset = getSlideOffset();
                if (position == currentPosition) {
                    params.height = slideTracker.slideRange - offset;
                } else if (position == adjacentPos) {
                    params.height = offset;
                } else {
                    params.height = LayoutParams.WRAP_CONTENT;
                }
                container.setVisibility(View.VISIBLE);
            }
        } else {
            params.height = LayoutParams.WRAP_CONTENT;
            container.setVisibility(View.VISIBLE);
        }

        container.setLayoutParams(params);

        return container;
    }

    @Override
    public int getViewTypeCount() {
        return this.innerAdapter.getViewTypeCount();
    }

    @Override
    public boolean hasStableIds() {
        return this.innerAdapter.hasStableIds();
    }

    @Override
    public boolean isEmpty() {
        return this.innerAdapter.isEmpty();
    }

    @Override
    public boolean isEnabled(int position) {
        return this.innerAdapter.isEnabled(position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Observers are registered on the inner adapter itself, so its change notifications reach
        // the list directly.
        this.innerAdapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        this.innerAdapter.unregisterDataSetObserver(observer);
    }

}
