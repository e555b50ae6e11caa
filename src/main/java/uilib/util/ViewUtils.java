package uilib.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * Two view helpers: a pixel to dp conversion, and a hit test that finds which child of a ViewGroup
 * covers a given point.
 */
public class ViewUtils {
    /**
     * 値をピクセル単位からdp単位に変換します.
     * @param context コンテキスト
     * @param px 値(px)
     * @return dp値
     */
	public static float pxToDp(Context context, int px) {
		float density = context.getResources().getDisplayMetrics().density;
		// Divides by the display density, so 300 px at density 2.0 gives 150.0 dp.
		return px / density;
	}

    public static int findChildIndexAt(final ViewGroup viewGroup, final int x, final int y) {
        int[] windowOffset = new int[2];
        int[] offset = new int[2];

        viewGroup.getLocationInWindow(windowOffset);
        viewGroup.getLocationOnScreen(offset);
        // offset becomes the window's position on screen. For example, a group at (10, 20) in its
        // window and at (10, 70) on screen gives an offset of (0, 50).
        offset[0] -= windowOffset[0];
        offset[1] -= windowOffset[1];

        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View v = viewGroup.getChildAt(i);
            Rect rect = new Rect();
            // Children with no visible area are skipped. Rects are shifted into screen
            // coordinates, so x and y must be screen coordinates. The lowest-index child
            // containing the point wins, and -1 means no child matched.
            if (v.getGlobalVisibleRect(rect)) {
                rect.offset(offset[0], offset[1]);
                if (rect.contains(x, y)) {
                    return i;
                }
            }
        }
        return -1;
    }
}
