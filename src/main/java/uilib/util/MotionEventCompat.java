/*
 * Returns a motion event's action without the pointer index bits, calling getActionMasked on API 8
 * and up and masking getAction with ACTION_MASK on older platforms.
 */
package uilib.util;

import android.os.Build;
import android.view.MotionEvent;

public class MotionEventCompat {
    /**
     * Call this method instead of MotionEvent.getActionMasked().
     */
    @SuppressWarnings("deprecation")
    public static int getActionMasked(MotionEvent event) {
        int action;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            action = event.getActionMasked();
        } else {
            action = event.getAction() & MotionEvent.ACTION_MASK;
        }
        return action;
    }
}
