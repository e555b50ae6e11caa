/*
 * A ListView that always wraps the given adapter in a SlideListAdapter. Each touch event first
 * goes to DefaultActionWatcher, whose returned state decides whether the event drives the slide
 * (start, drag, stop, fling) or falls through to the double-tap detector and normal ListView
 * handling. setAdapter builds the wrapper, its callback and a ListScroller that receives touch
 * moves during a slide, so calls that use slideAdapter or scrollSpeedController must come after
 * it. Layout requests are dropped while blockLayout is set.
 */
package jp.gr.java_conf.yamato.android.uilib.slide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import uilib.util.ViewUtils;
import jp.gr.java_conf.yamato.android.uilib.gesture.DefaultActionWatcher;
import jp.gr.java_conf.yamato.android.uilib.gesture.TouchPoint;
import app.scroll.ListScroller;
import app.scroll.PositionScroller;
import app.shadow.ShadowTarget;
import app.shadow.ShadowView;

/**
 * リストアイテムをドラッグ＆ドロップで移動・削除が可能になるようにした ListView
 */

public class SlideListView extends ListView {

    public interface OnItemDoubleTapListener {
        void onItemDoubleTap(AdapterView<?> parent, View view, int position, long rowId);
    }

    private ShadowTarget shadow;
    OnItemDoubleTapListener doubleTapListener;
    private DefaultActionWatcher actionWatcher;
    SlideListAdapter slideAdapter;
    private GestureDetector gestureDetector;

    /**
     * Last state returned by the watcher; the values 1, 2 and 4 make the list intercept touches
     * from its children.
     */
    private int touchState;
    private PositionScroller scrollSpeedController;

    private boolean blockLayout = false;

    public SlideListView(Context context) {
        super(context);
        initialize();
    }

    public SlideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public SlideListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    /**
     * タッチ位置の ListView データインデックスを取得
     * 
     * @param x View 上のタッチ位置 x
     * @param y View 上のタッチ位置 y
     * @return ListView データインデックス
     */
    private int findDataPosition(int x, int y) {
        int index = ViewUtils.findChildIndexAt(this, x, y);
        if (index >= 0) {
            // A child index becomes a data position by adding the first visible position and
            // subtracting the headers. With first visible 5, one header and child 2, the result is
            // 6.
            return getFirstVisiblePosition() - getHeaderViewsCount() + index;
        }
        return AdapterView.INVALID_POSITION;
    }

    private void removeFlungItem() {
        // Only flick mode 0 removes anything. The fling's touch point locates the row, and a point
        // on a header or outside every row gives a negative position, so nothing is removed.
        if (actionWatcher.getFlickMode() == 0) {
            TouchPoint p = actionWatcher.getFlingEvent();
            int position = findDataPosition((int) p.x, (int) p.y);
            if (position >= 0) {
                slideAdapter.removeAt(position);
            }
        }
    }

    private void initialize() {
        gestureDetector = new GestureDetector(getContext(), new DoubleTapListener(this));
        shadow = new ShadowView(getContext());
        shadow.setAnchor(-1, -1);
        actionWatcher = new DefaultActionWatcher(getContext());
        // Start type 0 also installs the long-click consumer.
        setStartActionType(0);
    }

    private void resetTouchState() {
        actionWatcher.reset();
        touchState = 0;
    }

    public boolean getRemoveActionEnabled() {
        return actionWatcher.isRemoveEnabled();
    }

    public View getShadowFrameView() {
        return slideAdapter.getShadow().getView();
    }
    
    public int getStartActionType() {
        return actionWatcher.getMode();
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // During a slide the list takes the event stream from its children; the bitwise | still
        // calls super on every event.
        boolean slideNow = touchState == 1 ||
        		touchState == 2 ||
        		touchState == 4;
        return super.onInterceptTouchEvent(ev) | slideNow;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every event reaches the watcher first, and its result replaces touchState even when the
        // event falls through to default.
        touchState = actionWatcher.processTouch(ev);
        switch (touchState) {
        case 1: // slide started
            slideAdapter.startSlide();
            scrollSpeedController.setActive(true);
            break;
        case 2: // slide dragging
            slideAdapter.onTouchMove(ev.getRawX(), ev.getRawY(), ev.getX(), ev.getY());
            scrollSpeedController.onTouchMove(ev.getRawX(), ev.getRawY());
            break;
        case 4: // slide stopped
            slideAdapter.cancelSlide();
            scrollSpeedController.setActive(false);
            // The watcher and the state are reset after a stop or a fling, so the next gesture
            // starts from state 0.
            resetTouchState();
            break;
        case 10: // fling
            removeFlungItem();
            resetTouchState();
            break;
        default:
            // Only events outside a slide reach the double-tap detector and ListView's own
            // scrolling and clicks.
            gestureDetector.onTouchEvent(ev);
            return super.onTouchEvent(ev);
        }

        // Slide states consume the event, so ListView never handles these moves.
        return true;
    }

    @Override
    public void requestLayout() {
        // While blocked, requests are dropped rather than deferred; nothing here requests layout
        // again when unblocking.
        if (!blockLayout) {
            super.requestLayout();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Each call builds a new wrapper and a new scroller in place of the earlier ones, and
        // ListView itself is only given the wrapper.
        slideAdapter = new SlideListAdapter(adapter, this, shadow);
        slideAdapter.setCallback(new SlideCallbackImpl(this));
        scrollSpeedController = new ListScroller(this, false, slideAdapter);
        scrollSpeedController.setParent(this);
        scrollSpeedController.setLowSpeed(0.1f);
        scrollSpeedController.setMidSpeed(0.4f);
        scrollSpeedController.setHighSpeed(0.6f);
        super.setAdapter(slideAdapter);
    }

    public void setBlockLayoutRequests(boolean block) {
        blockLayout = block;
    }
    
    @Override
    public void setChoiceMode(int choiceMode) {
        // Any mode other than CHOICE_MODE_NONE throws before it reaches ListView.
        if (choiceMode != ListView.CHOICE_MODE_NONE) {
            throw new UnsupportedOperationException("Choice mode must be CHOICE_MODE_NONE");
        }
        super.setChoiceMode(choiceMode);
    }

    /**
     * アイテムダブルタップのコールバック設定
     * 
     * @param listener リスナ
     */
    public void setOnItemDoubleTapListener(OnItemDoubleTapListener listener) {
        doubleTapListener = listener;
    }

    /**
     * アイテムスライドを起動した時にアイテム削除可能にするか設定
     * 
     * @param enabled true で削除可能
     */
    public void setRemoveActionEnabled(boolean enabled) {
        // The null check covers calls made before setAdapter. A slide in progress is cancelled
        // before the remove setting changes.
        if (slideAdapter != null && slideAdapter.isSliding()) {
            slideAdapter.cancelSlide();
        }
        actionWatcher.setRemoveEnabled(enabled);
    }

    public void setScrollSpeedControlEnabled(boolean enabled) {
        // The scroller exists only after setAdapter, so earlier calls throw.
        if (scrollSpeedController == null) {
            throw new IllegalStateException("use after setAdapter.");
        }
        scrollSpeedController.setAccelerating(enabled);
    }

    /**
     * アイテムスライドを起動するアクションを指定
     * 
     * @param type アクション種別
     */
    public void setStartActionType(int type) {
        actionWatcher.setMode(type);
        // Only type 0 installs the long-click consumer; switching to another type later leaves an
        // installed consumer in place.
        if (type == 0) {
            setOnItemLongClickListener(new LongClickConsumer(this));
        }
    }

}
