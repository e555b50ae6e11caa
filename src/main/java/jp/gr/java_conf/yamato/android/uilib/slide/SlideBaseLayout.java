/*
 * Sizes itself from its first child and lays out only that child; any other children are neither
 * measured nor placed. A LayoutSpec with sizeMode 1 or 3 lets the child take its natural height
 * whatever this view allows. Mode 3 then sets the child's bottom against this view's bottom. The
 * offset shifts the child down in every mode.
 */
package jp.gr.java_conf.yamato.android.uilib.slide;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * スライド用のコンテナの基底クラス。子を一つだけ持ち、その LayoutSpec に従って配置します。
 */
public class SlideBaseLayout extends ViewGroup {

    /**
     * sizeMode: 0 normal, 1 the child's natural height aligned to the top, 3 the child's natural
     * height aligned to the bottom. offset is added to the child's top.
     */
    public static class LayoutSpec extends ViewGroup.LayoutParams {
        int sizeMode;
        int offset;

        LayoutSpec(int w, int h) {
            super(w, h);
        }
    }

    public SlideBaseLayout(Context context) {
        super(context);
    }

    private static int sizeModeOf(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        // Plain LayoutParams, with no LayoutSpec, count as mode 0.
        return p instanceof LayoutSpec ? ((LayoutSpec) p).sizeMode : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        View child = getChildAt(0);
        if (child != null && child.getVisibility() != GONE) {
            ViewGroup.LayoutParams p = child.getLayoutParams();
            int mode = sizeModeOf(child);
            // For modes 1 and 3 the parent's height limit is not passed on, so the child may
            // measure taller than this view.
            int childHeightSpec = (mode == 1 || mode == 3)
                    ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    : getChildMeasureSpec(heightMeasureSpec, 0, p.height);
            child.measure(getChildMeasureSpec(widthMeasureSpec, 0, p.width), childHeightSpec);
            width = child.getMeasuredWidth();
            height = child.getMeasuredHeight();
        }
        // resolveSize keeps an EXACTLY size, clips to an AT_MOST limit and otherwise uses the
        // child's size; with no visible child the wanted size is 0 by 0.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View child = getChildAt(0);
        if (child == null || child.getVisibility() == GONE) {
            return;
        }
        ViewGroup.LayoutParams p = child.getLayoutParams();
        // Mode 3 example: a view 500 high with a child 200 high gives top 300 before the offset; a
        // child taller than the view gets a negative top.
        int top = sizeModeOf(child) == 3 ? (b - t) - child.getMeasuredHeight() : 0;
        if (p instanceof LayoutSpec) {
            top += ((LayoutSpec) p).offset;
        }
        // The child is always placed at the left edge with its measured width.
        child.layout(0, top, child.getMeasuredWidth(), top + child.getMeasuredHeight());
    }
}
