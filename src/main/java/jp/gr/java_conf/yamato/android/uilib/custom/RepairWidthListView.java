/*
 * A ListView that sizes its width to its widest current row when the parent leaves the width open,
 * and that keeps its own scroll listener installed. The internal ScrollTracker records the first
 * visible position and the visible count in the package fields here, then forwards each callback
 * to the listener the app set. setOnScrollListener only stores that app listener and never
 * replaces the tracker.
 */
package jp.gr.java_conf.yamato.android.uilib.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public class RepairWidthListView extends ListView {

    AbsListView.OnScrollListener userScrollListener;
    int lastFirstVisible;
    int lastVisibleCount;

    /**
     * The field initializer runs after the super constructor returns and before init, so init
     * never installs null.
     */
    private AbsListView.OnScrollListener internalScrollListener = new ScrollTracker(this);

    public RepairWidthListView(Context context) {
        super(context);
        init();
    }

    public RepairWidthListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RepairWidthListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RepairWidthListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        lastFirstVisible = 0;
        lastVisibleCount = 0;
        // super is called directly because the override below only records the app's listener.
        super.setOnScrollListener(internalScrollListener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int childCount = getChildCount();
        // The content-width pass runs only when the width is open (UNSPECIFIED or AT_MOST) and
        // rows already exist. An EXACTLY width or an empty list falls through to the normal
        // measure.
        if (childCount > 0 && (widthMode == MeasureSpec.UNSPECIFIED || widthMode == MeasureSpec.AT_MOST)) {
            int maxWidth = 0;
            for (int i = 0; i < childCount; i++) {
                View childView = getChildAt(i);
                // Each child is measured with the list's own specs so that its preferred width can
                // be read.
                childView.measure(widthMeasureSpec, heightMeasureSpec);
                maxWidth = Math.max(childView.getMeasuredWidth(), maxWidth);
            }
            maxWidth += getListPaddingLeft() + getListPaddingRight() + getVerticalScrollbarWidth();
            // Under AT_MOST the content width is used only while it stays within widthSize. For
            // example, children 100 wide plus 20 of padding against a limit of 200 gives exactly
            // 120, while wider children keep the limit.
            if (widthMode == MeasureSpec.UNSPECIFIED || maxWidth < widthSize) {
                super.onMeasure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
                return;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        userScrollListener = l;
    }

}
