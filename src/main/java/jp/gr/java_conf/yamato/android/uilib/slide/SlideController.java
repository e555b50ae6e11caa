/*
 * Tracks one drag of a list item toward a neighbouring child along a single axis. Before a slide
 * starts, updateTouch caches the parent's screen offset and visible rect, finds the child under
 * the pointer, and picks the neighbour on the drag side. It then measures the span and sizes,
 * returning 1 once all of this succeeds or another code naming where it stopped. After the start,
 * each call only refreshes the drag offset, direction, ratio and slideAmount. reset clears
 * everything, while resetItemState keeps the pointer, the parent metrics and the anchor offset so
 * that an item can be picked again.
 */
package jp.gr.java_conf.yamato.android.uilib.slide;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

public class SlideController {

    /**
     * Screen position minus window position of the parent, added to global rects so that they
     * compare with raw screen touch coordinates.
     */
    int[] parentLocationOffset;
    Rect parentVisibleRect;
    boolean metricsReady;
    float rawX;
    float rawY;
    float localX;
    float localY;
    int scrollDelta;
    /**
     * Distance along the slide axis from the picked item's centre to the first touch. It survives
     * resetItemState, so a later pick locates the item by where its centre would be under the
     * pointer.
     */
    float anchorOffset;
    boolean anchorSet;
    int itemIndex;
    ChildMetrics currentItem;
    ChildMetrics adjacentItem;
    View slideView;
    /**
     * Sum of the scroll amounts reported since the slide started; it is added to the local
     * coordinate, so list scrolling counts as drag.
     */
    int accumulatedScroll;
    /**
     * Combined margins between the current item and the neighbour, on the side being slid toward.
     */
    int slideSpan;
    int slideRange;
    int slideViewSize;
    int slideAmount;
    float anchorCenter;
    float anchorPosition;
    float dragOffset;
    /**
     * 0 means no direction, 1 means a positive drag toward the next child, and 2 means a negative
     * drag toward the previous child.
     */
    int slideState;
    float slideRatio;
    boolean slideStarted;
    final ViewGroup parent;
    final boolean horizontal;
    final float density;

    SlideController(ViewGroup parent, boolean horizontal) {
        density = parent.getContext().getResources().getDisplayMetrics().density;
        this.parent = parent;
        this.horizontal = horizontal;
        reset();
    }

    int updateTouch(float rawX, float rawY, float localX, float localY) {
        this.rawX = rawX;
        this.rawY = rawY;
        this.localX = localX;
        this.localY = localY;
        // Once started, only the derived values change; the item pair, span and sizes stay as
        // first measured.
        if (slideStarted) {
            updateDragOffset();
            updateSlideState();
            updateSlideRatio();
            computeSlideAmount();
            // The layout check comes after recomputing, so the values are current even when 12 is
            // returned.
            if (parent.isLayoutRequested()) {
                return 12;
            }
            // State 0 here means that updateSlideState saw the drag reverse past its threshold.
            if (slideState == 0) {
                return 20;
            }

            return 0;
        }

        // Before a start, a pending layout returns 12 before any child position is read.
        if (parent.isLayoutRequested()) {
            return 12;
        }

        // Computed once until reset. Example: a parent at window (10, 100) and screen (10, 150)
        // gives an offset of (0, 50), and its window-based visible rect is shifted down by 50 into
        // screen coordinates.
        if (!metricsReady) {
            int[] windowLocation = new int[2];
            int[] screenLocation = new int[2];
            parentLocationOffset = new int[2];
            parent.getLocationInWindow(windowLocation);
            parent.getLocationOnScreen(screenLocation);
            parentLocationOffset[0] = screenLocation[0] - windowLocation[0];
            parentLocationOffset[1] = screenLocation[1] - windowLocation[1];
            parentVisibleRect = new Rect();
            parent.getGlobalVisibleRect(parentVisibleRect);
            parentVisibleRect.offset(parentLocationOffset[0], parentLocationOffset[1]);
            metricsReady = true;
        }

        SlideItemContainer item = null;
        if (currentItem == null) {
            if (horizontal) {
                // The pointer is shifted back by anchorOffset to where the item centre would be.
                // If that lands outside the parent's visible rect, the raw position is used
                // instead.
                int metricX = (int) (rawX - anchorOffset);
                if (metricX > parentVisibleRect.right || metricX < parentVisibleRect.left) {
                    metricX = (int) rawX;
                }
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View child = parent.getChildAt(i);
                    Rect rect = new Rect();
                    if (child.getGlobalVisibleRect(rect)) {
                        rect.offset(parentLocationOffset[0], parentLocationOffset[1]);
                        // Only the slide axis is tested; the rect's own top is passed as y, so any
                        // child spanning metricX matches.
                        if (rect.contains(metricX, rect.top)) {
                            itemIndex = i;
                            break;
                        }
                    }
                }
            } else {
                int metricY = (int) (rawY - anchorOffset);
                if (metricY > parentVisibleRect.bottom || metricY < parentVisibleRect.top) {
                    metricY = (int) rawY;
                }
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View child = parent.getChildAt(i);
                    Rect rect = new Rect();
                    if (child.getGlobalVisibleRect(rect)) {
                        rect.offset(parentLocationOffset[0], parentLocationOffset[1]);
                        if (rect.contains(rect.left, metricY)) {
                            itemIndex = i;
                            break;
                        }
                    }
                }
            }

            // If no child matched, itemIndex keeps its earlier value (-1 after a reset),
            // getChildAt yields null, and 10 is returned.
            View currentView = parent.getChildAt(itemIndex);
            if (currentView instanceof SlideItemContainer) {
                item = (SlideItemContainer) currentView;
            }
            if (item == null) {
                return 10;
            }
            currentItem = new ChildMetrics(item);
            if (horizontal) {
                // The centre is in parent coordinates, the same space as localX and localY.
                anchorCenter = item.getLeft() + item.getWidth() / 2f;
            } else {
                anchorCenter = item.getTop() + item.getHeight() / 2f;
            }
            // Set only on the first pick of a gesture. Example: an item at top 200 with height 100
            // has its centre at 250; a touch at localY 230 gives an offset of -20 and an
            // anchorPosition of 230.
            if (!anchorSet) {
                anchorOffset = horizontal ? localX - anchorCenter : localY - anchorCenter;
                anchorSet = true;
            }
            anchorPosition = anchorCenter + anchorOffset;
        }

        updateDragOffset();
        updateSlideState();

        item = null;
        // State 1 takes the next child and state 2 the previous one; past the first or last child,
        // getChildAt returns null.
        if (slideState == 1) {
            View currentView = parent.getChildAt(itemIndex + 1);
            if (currentView instanceof SlideItemContainer) {
                item = (SlideItemContainer) currentView;
            }
        } else if (slideState == 2) {
            View currentView = parent.getChildAt(itemIndex - 1);
            if (currentView instanceof SlideItemContainer) {
                item = (SlideItemContainer) currentView;
            }
        }
        if (item != null) {
            adjacentItem = new ChildMetrics(item);
        }

        // Clearing the state lets the next call choose a direction afresh.
        if (adjacentItem == null) {
            slideState = 0;
            return 11;
        }

        updateSlideRatio();
        if (horizontal) {
            if (slideState == 1) {
                // Example: a bottom margin of 6 on the current item and a top margin of 4 on the
                // next one give a span of 10.
                slideSpan = currentItem.rightMargin + adjacentItem.leftMargin;
            } else if (slideState == 2) {
                slideSpan = currentItem.leftMargin + adjacentItem.rightMargin;
            }
        } else {
            if (slideState == 1) {
                slideSpan = currentItem.bottomMargin + adjacentItem.topMargin;
            } else if (slideState == 2) {
                slideSpan = currentItem.topMargin + adjacentItem.bottomMargin;
            }
        }
        // The current size, the neighbour's size and the span added together; for example 100 + 80
        // + 10 = 190.
        slideRange = (horizontal ? currentItem.width : currentItem.height) + (horizontal ? adjacentItem.width : adjacentItem.height) + slideSpan;
        slideView = adjacentItem.view.getChild();
        if (slideView == null) {
            return 10;
        }

        slideViewSize = horizontal ? slideView.getWidth() : slideView.getHeight();

        // slideStarted is set only after every lookup succeeds, so an early return repeats the
        // whole search on the next touch.
        computeSlideAmount();
        slideStarted = true;
        return 1;
    }

    /**
     * Scroll amounts arriving before the slide starts are dropped; after the start they accumulate
     * into dragOffset.
     */
    int updateTouchWithScroll(float rawX, float rawY, float localX, float localY, int scroll) {
        if (slideStarted) {
            scrollDelta = scroll;
            accumulatedScroll += scroll;
        }

        return updateTouch(rawX, rawY, localX, localY);
    }

    /**
     * Clears everything, so the next updateTouch recomputes the parent metrics and takes a new
     * anchor.
     */
    void reset() {
        metricsReady = false;
        parentLocationOffset = null;
        parentVisibleRect = null;
        rawX = 0;
        rawY = 0;
        localX = 0;
        localY = 0;
        scrollDelta = 0;
        anchorOffset = 0;
        anchorSet = false;
        itemIndex = -1;
        currentItem = null;
        adjacentItem = null;
        slideView = null;
        accumulatedScroll = 0;
        slideSpan = 0;
        slideRange = 0;
        slideViewSize = 0;
        slideAmount = 0;
        anchorCenter = 0;
        anchorPosition = 0;
        dragOffset = 0;
        slideState = 0;
        slideRatio = 0;
        slideStarted = false;
    }

    /**
     * Leaves the pointer, the parent metrics and anchorOffset in place, so the next updateTouch
     * searches for an item again using the same anchor.
     */
    void resetItemState() {
        itemIndex = -1;
        currentItem = null;
        adjacentItem = null;
        slideView = null;
        accumulatedScroll = 0;
        slideSpan = 0;
        slideRange = 0;
        slideViewSize = 0;
        slideAmount = 0;
        anchorCenter = 0;
        anchorPosition = 0;
        dragOffset = 0;
        slideState = 0;
        slideRatio = 0;
        slideStarted = false;
    }

    /**
     * Scales the current item's size plus the span by the ratio, clamped to 0..size in state 1 and
     * to -size..0 in state 2. With a height of 100 and a span of 10, a ratio of 0.5 gives 55 and a
     * ratio of 1.3 gives 110. In state 2 a ratio of -0.25 gives (int) -27.5 = -27.
     */
    void computeSlideAmount() {
        int size = (horizontal ? currentItem.width : currentItem.height) + slideSpan;
        if (slideState == 1) {
            if (slideRatio <= 0) {
                slideAmount = 0;
            } else if (slideRatio >= 1) {
                slideAmount = size;
            } else {
                slideAmount = (int) (size * slideRatio);
            }
        } else if (slideState == 2) {
            if (slideRatio >= 0) {
                slideAmount = 0;
            } else if (slideRatio <= -1) {
                slideAmount = -size;
            } else {
                slideAmount = (int) (size * slideRatio);
            }
        } else {
            slideAmount = 0;
        }
    }

    /**
     * From state 0 the sign of dragOffset picks the direction, and a dragOffset of exactly 0 stays
     * at 0. Leaving a direction needs a pull of more than 10 density-scaled pixels the other way;
     * at density 2, state 1 holds until dragOffset drops below -20.
     */
    void updateSlideState() {
        switch (slideState) {
        case 0:
            if (dragOffset > 0) {
                slideState = 1;
            } else if (dragOffset < 0) {
                slideState = 2;
            }
            break;
        case 1:
            if (dragOffset < -(density * 10f)) {
                slideState = 0;
            }
            break;
        case 2:
            if (dragOffset > density * 10f) {
                slideState = 0;
            }
            break;
        }
    }

    void updateDragOffset() {
        // Continuing the anchor example, a localY of 260 with no scroll gives 260 - 230 = 30,
        // which puts state 0 into state 1.
        dragOffset = (horizontal ? localX : localY) + accumulatedScroll - anchorPosition;
    }

    void updateSlideRatio() {
        // The ratio is taken against the neighbour's size plus the span, so it needs adjacentItem
        // set. For example, 45 / (80 + 10) = 0.5.
        slideRatio = dragOffset / ((horizontal ? adjacentItem.width : adjacentItem.height) + slideSpan);
    }

    /**
     * Snapshot of a child's size and margins taken when it is picked; the margins stay 0 unless
     * its params are MarginLayoutParams.
     */
    class ChildMetrics {

        final SlideItemContainer view;
        final int width;
        final int height;
        final int leftMargin;
        final int topMargin;
        final int rightMargin;
        final int bottomMargin;

        ChildMetrics(SlideItemContainer view) {
            this.view = view;
            width = view.getWidth();
            height = view.getHeight();
            ViewGroup.LayoutParams params = this.view.getLayoutParams();
            int left = 0;
            int top = 0;
            int right = 0;
            int bottom = 0;
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) params;
                left = p.leftMargin;
                top = p.topMargin;
                right = p.rightMargin;
                bottom = p.bottomMargin;
            }
            leftMargin = left;
            topMargin = top;
            rightMargin = right;
            bottomMargin = bottom;
        }

    }

}
