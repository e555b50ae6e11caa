/*
 * A single-child layout that hosts one list row and sizes that row through a LayoutSpec built from
 * the row's original width and height. wrap copies the target's layout params so that the
 * container is laid out with the row's size and margins, and with its weight and gravity for
 * LinearLayout params, then optionally moves the target inside. setBoundMode maps a bound mode to
 * a spec sizeMode and reapplies the spec to the child. setChild, removeChild and resetLayout
 * rebuild the spec from the original size.
 */
package jp.gr.java_conf.yamato.android.uilib.slide;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * SlideListAdapter の動作用に使用するリストアイテムのコンテナ
 */

public class SlideItemContainer extends SlideBaseLayout {

    private SlideBaseLayout.LayoutSpec childSpec;
    /**
     * Holds 0, 1, 2, 11 or 12; setBoundMode stores any other value as 0.
     */
    private int boundMode = 0;
    private int originalChildWidth;
    private int originalChildHeight;

    public SlideItemContainer(Context context) {
        super(context);
        // Without explicit sizes, the child spec defaults to WRAP_CONTENT in both directions.
        originalChildWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        originalChildHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        resetLayoutParams();
    }

    public SlideItemContainer(Context context, int width, int height) {
        super(context);
        originalChildWidth = width;
        originalChildHeight = height;
        resetLayoutParams();
    }
    
    private static ViewGroup.LayoutParams copyLayoutParams(ViewGroup.LayoutParams p) {
        return new ViewGroup.LayoutParams(p);
    }

    private static MarginLayoutParams copyMarginLayoutParams(MarginLayoutParams p) {
        return new ViewGroup.MarginLayoutParams(p);
    }

    private static LinearLayout.LayoutParams copyLinearLayoutParams(LinearLayout.LayoutParams p) {
        // This constructor carries width, height and margins, and weight and gravity are then set
        // explicitly from the source.
        LinearLayout.LayoutParams ret = new LinearLayout.LayoutParams((MarginLayoutParams) p);
        ret.weight = p.weight;
        ret.gravity = p.gravity;
        return ret;
    }

    public static SlideItemContainer wrap(View target, boolean replace) {
        ViewGroup.LayoutParams params = null;
        ViewGroup.LayoutParams source = target.getLayoutParams();
        if (source != null) {
            // The most specific type is tested first, because LinearLayout params are also
            // MarginLayoutParams.
            if (source instanceof LinearLayout.LayoutParams) {
                params = copyLinearLayoutParams((LinearLayout.LayoutParams) source);
            } else if (source instanceof MarginLayoutParams) {
                params = copyMarginLayoutParams((MarginLayoutParams) source);
            } else {
                params = copyLayoutParams(source);
            }
        }

        SlideItemContainer ret;
        if (params == null) {
            ret = new SlideItemContainer(target.getContext());
        } else {
            // The copied width and height become the child's original size; a row declared as
            // MATCH_PARENT by 48 keeps those two values for its spec.
            ret = new SlideItemContainer(target.getContext(), params.width, params.height);
        }

        // With replace false the container comes back empty and target is not attached. With
        // replace true target leaves its old parent first.
        if (replace) {
            if (target.getParent() instanceof ViewGroup) {
                ((ViewGroup) target.getParent()).removeView(target);
            }
            ret.setChild(target);
        }

        if (params != null) {
            // The container takes the copied params, so its parent lays it out as it would have
            // laid out the target.
            ret.setLayoutParams(params);
        }

        return ret;
    }

    private void resetLayoutParams() {
        childSpec = new SlideBaseLayout.LayoutSpec(originalChildWidth, originalChildHeight);
    }

    public View getChild() {
        return getChildAt(0);
    }

    public void replaceChild(View child) {
        // The child is removed first because setChild throws when a child is already present.
        removeChild();
        setChild(child);
    }

    public void removeChild() {
        if (getChild() != null) {
            removeViewAt(0);
        }
        // The spec is rebuilt and the bound mode is cleared even when there was no child.
        resetLayout();
    }

    public void resetLayout() {
        resetLayoutParams();
        boundMode = 0;
        // resetLayoutParams made a new spec object that the child does not hold yet, so it must be
        // set on the child again before setBoundMode edits reach it.
        if (getChild() != null) {
            getChild().setLayoutParams(childSpec);
        }
    }

    public int getBoundMode() {
        return boundMode;
    }

    public int getOriginalChildHeight() {
        return originalChildHeight;
    }

    public int getOriginalChildWidth() {
        return originalChildWidth;
    }

    /**
     * Mapping: 1 gives sizeMode 1, 2 gives 3, 11 gives 0, 12 gives 2, and anything else gives
     * bound mode 0 with sizeMode 0. The offset is zeroed every time.
     */
    public void setBoundMode(int mode) {
        switch (mode) {
        case 1:
            boundMode = 1;
            childSpec.sizeMode = 1;
            break;
        case 2:
            boundMode = 2;
            childSpec.sizeMode = 3;
            break;
        case 11:
            boundMode = 11;
            childSpec.sizeMode = 0;
            break;
        case 12:
            boundMode = 12;
            childSpec.sizeMode = 2;
            break;
        default:
            boundMode = 0;
            childSpec.sizeMode = 0;
            break;
        }
        childSpec.offset = 0;
        // Setting the params again makes the child request layout, so the new mode takes effect.
        if (getChild() != null) {
            getChild().setLayoutParams(childSpec);
        }
    }

    public void setChild(View child) {
        if (getChildCount() != 0) {
            throw new IllegalStateException("child is already set");
        }
        // The spec is rebuilt from the original size and takes the current bound mode.
        resetLayoutParams();
        setBoundMode(boundMode);
        // A null child leaves the container empty, although the spec is still rebuilt.
        if (child != null) {
            child.setLayoutParams(childSpec);
            addView(child);
        }
    }

}
