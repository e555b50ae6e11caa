/*
 * Auto-scrolls a parent view along one axis while a drag lingers near either end of it.
 * onTouchMove tracks drag direction in a small state machine and finds the pointer's fraction
 * along the parent. In an edge band it picks a signed speed and starts this Runnable, which
 * reposts itself on view every 10 ms. Each run turns speed and elapsed time into a pixel step,
 * asks the subclass whether that direction can still scroll, then calls onScroll and the listener.
 * setParent must precede setActive, and onTouchMove ignores events until a parent is set.
 */
package app.scroll;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import uilib.util.ViewUtils;

public abstract class PositionScroller implements Runnable {

    protected ViewGroup parent;
    protected View view;
    protected final float density;
    protected final boolean horizontal;

    protected float lowSpeed = 0.2f;
    protected float midSpeed = 0.4f;
    protected float highSpeed = 0.6f;

    /**
     * 0 is idle, 1 means the first move was seen, 2 means moving toward larger coordinates and 3
     * toward smaller; stopRunning resets it to 0.
     */
    private int state = 0;
    /**
     * Signed speed that run multiplies by density and elapsed milliseconds to get pixels; it
     * starts at the default midSpeed.
     */
    private float speed = midSpeed;
    private boolean active;
    private boolean running;

    private boolean accelerating = false;

    private float lastPosition;
    private long lastEventTime;
    private long lastFrameTime;

    private int divisor = 1;

    private float longThreshold = 400.0f;
    private float shortThreshold = 200.0f;

    private ScrollListener listener;

    public PositionScroller(View view, boolean horizontal) {
        this.view = view;
        this.density = view.getContext().getResources().getDisplayMetrics().density;
        this.horizontal = horizontal;
    }

    /**
     * Maps a band code to a signed speed, and unknown codes fall back to midSpeed; when
     * accelerating the result is divided, e.g. 0.4 with divisor 2 gives 0.2. The speed setters
     * take effect only at the next call.
     */
    private void updateSpeed(int position) {
        float speed;
        switch (position) {
            // scroll backward
            case 209:
                speed = -highSpeed;
                break;
            case 205:
                speed = -midSpeed;
                break;
            case 201:
                speed = -lowSpeed;
                break;

            // scroll forward
            case 101:
                speed = lowSpeed;
                break;
            case 105:
                speed = midSpeed;
                break;
            case 109:
                speed = highSpeed;
                break;

            default:
                speed = midSpeed;
                break;
        }

        this.speed = speed;
        if (accelerating) {
            this.speed = this.speed / divisor;
        }
    }

    /**
     * Pointer position as a fraction of the parent's length, measured from its on-screen origin,
     * e.g. y 700 with the parent at screen y 100 and 1200 px tall gives 0.5.
     */
    private float toFraction(float f) {
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        final float pos;
        final int max;
        if (horizontal) {
            pos = f - location[0];
            max = parent.getWidth();
        } else {
            pos = f - location[1];
            max = parent.getHeight();
        }
        return pos / max;
    }

    private void startRunning() {
        running = true;
        lastFrameTime = SystemClock.uptimeMillis();
        view.postDelayed(this, 10);
    }

    private void stopRunning() {
        this.view.removeCallbacks(this);
        // Resetting state makes the next move event re-seed direction tracking before any restart.
        state = 0;
        running = false;
    }

    public void setHighSpeed(float speed) {
        this.highSpeed = speed;
    }

    public void onTouchMove(float x, float y) {
        if (this.parent == null) {
            return;
        }
        float pos;
        if (horizontal) {
            pos = x;
        } else {
            pos = y;
        }

        long now = SystemClock.uptimeMillis();
        switch (state) {
            case 0:
                state = 1;
                lastEventTime = now;
                lastPosition = pos;
                break;
            case 1:
            case 2:
            case 3:
                // Velocity in pixels per ms; dt is a float, so a zero interval gives infinity or
                // NaN, and NaN leaves the state unchanged.
                final float dt = now - lastEventTime;
                float speed = (pos - lastPosition) / dt;
                // E.g. density 2 gives 0.1 px/ms, so a move of 3 px in 20 ms (0.15) sets state 2.
                float thresh = density * 0.05f;
                if (speed > thresh) {
                    state = 2;
                } else if (speed < -thresh) {
                    state = 3;
                }
                lastEventTime = now;
                lastPosition = pos;
                break;
        }

        float ratio = toFraction(pos);
        // Outside the parent or in its middle 60% any run stops. In an edge band, scrolling starts
        // only when the drag moves toward that edge and stops when it moves away.
        if (active) {
            if (ratio <= 0) {
                if (running) stopRunning();
                return;
            } else if (ratio < 0.1f) {
                // The outer 10% uses the high-speed code and the next 10% the mid-speed code; the
                // forward bands mirror these near ratio 1.
                updateSpeed(209);
                if (!running && state == 3) {
                    startRunning();
                    return;
                }
                if (running && state == 2) stopRunning();
                return;
            } else if (ratio < 0.2f) {
                updateSpeed(205);
                if (!running && state == 3) {
                    startRunning();
                    return;
                }
                if (running && state == 2) stopRunning();
                return;
            } else if (ratio >= 1) {
                if (running) stopRunning();
                return;
            } else if (ratio > 0.9f) {
                updateSpeed(109);
                if (!running && state == 2) {
                    startRunning();
                    return;
                }
                if (running && state == 3) stopRunning();
                return;
            } else if (ratio > 0.8f) {
                updateSpeed(105);
                if (!running && state == 2) {
                    startRunning();
                    return;
                }
                if (running && state == 3) stopRunning();
                return;
            } else {
                if (running) stopRunning();
                return;
            }
        } else {
            if (running) stopRunning();
            return;
        }
    }

    protected abstract void onScroll(int dy);

    public void setParent(ViewGroup parent) {
        this.parent = parent;
    }

    public void setActive(boolean active) {
        if (!hasParent()) {
            throw new IllegalStateException("can't find scroll parent.");
        }
        this.active = active;
        if (this.active) {
            // When accelerating, the length in dp picks the divisor: 400 or more gives 1, 200 to
            // 400 gives 2, below 200 gives 4, e.g. a 300 dp list gives 2. The divisor is set only
            // here, so setAccelerating counts from the next setActive(true).
            int wp = parent.getWidth();
            int hp = parent.getHeight();
            float wd = ViewUtils.pxToDp(parent.getContext(), wp);
            float hd = ViewUtils.pxToDp(parent.getContext(), hp);
            float delta;
            if (horizontal) {
                delta = wd;
            } else {
                delta = hd;
            }

            if (!accelerating || delta >= longThreshold) divisor = 1;
            else if (delta >= shortThreshold) divisor = 2;
            else divisor = 4;
        } else {
            stopRunning();
        }
    }

    protected abstract boolean canScrollBackward();

    public void setLowSpeed(float speed) {
        this.lowSpeed = speed;
    }

    public void setAccelerating(boolean accelerating) {
        this.accelerating = accelerating;
    }

    protected abstract boolean canScrollForward();

    public void setMidSpeed(float speed) {
        this.midSpeed = speed;
    }

    public boolean hasParent() {
        return this.parent != null;
    }

    @Override
    public void run() {
        // Deactivation ends the loop at the next frame without reposting.
        if (!active) running = false;
        if (!running) return;

        final long now = SystemClock.uptimeMillis();
        final long dt = now - lastFrameTime;
        // The step is truncated. With a speed of 0.05 and density 2 it reaches 5 px only after 50
        // ms, and since lastFrameTime moves only after a scroll, small steps accumulate until
        // then.
        final int dy = (int) (speed * density * dt);
        if (dy >= 5) {
            // When the subclass reports no room, running is cleared and nothing is reposted, but
            // state is kept, so a later move in a band can restart the loop.
            if (!canScrollForward()) {
                Log.d("ScreenPositionScroller", "cannot scroll");
                running = false;
                return;
            }
            Log.d("ScreenPositionScroller", "parent scrollBy " + dy);
            onScroll(dy);
            if (listener != null) {
                listener.onScrolled(dy);
            }
            running = true;
            lastFrameTime = now;
        } else if (dy <= -5) {
            if (!canScrollBackward()) {
                Log.d("ScreenPositionScroller", "cannot scroll");
                running = false;
                return;
            }
            Log.d("ScreenPositionScroller", "parent scrollBy " + dy);
            onScroll(dy);
            if (listener != null) {
                listener.onScrolled(dy);
            }
            running = true;
            lastFrameTime = now;
        }
        view.postDelayed(this, 10);
    }

    /**
     * Receives each applied step after onScroll whenever a listener is set.
     */
    interface ScrollListener {
        void onScrolled(int dy);
    }
}
