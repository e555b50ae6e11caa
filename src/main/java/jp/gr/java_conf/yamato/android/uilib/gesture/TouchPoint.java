package jp.gr.java_conf.yamato.android.uilib.gesture;

import android.view.MotionEvent;

/**
 * A fling as seen on the screen: raw screen coordinates of its first event (of the second when the
 * first is missing) and its velocities.
 */
public class TouchPoint {

    public final float x;

    public final float y;

    public final float velocityX;

    public final float velocityY;

    public TouchPoint(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        MotionEvent e = e1 != null ? e1 : e2;
        this.x = e.getRawX();
        this.y = e.getRawY();
        this.velocityX = velocityX;
        this.velocityY = velocityY;
    }
}
