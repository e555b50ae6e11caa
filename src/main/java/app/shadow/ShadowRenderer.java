/*
 * Draws a bitmap snapshot of a view so that it follows the pointer across a host view. captureView
 * records the host's screen location, derives the grab offset from the anchor modes, snapshots the
 * view and stores the start point. setShadowPosition then recomputes the delta from the start and
 * the draw point in host coordinates and invalidates the host, whose draw calls drawShadow. reset
 * releases the bitmap.
 */
package app.shadow;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class ShadowRenderer implements ShadowLayer {

    private View view;
    private Bitmap bitmap;

    /**
     * Per-axis mode read by captureView, either -2 or -1 and -1 by default; any other value makes
     * captureView throw.
     */
    private int[] anchor = new int[]{-1, -1};
    private float[] parentLocation = new float[]{0, 0};
    private float[] offset = new float[]{0, 0};
    private float[] startPosition = new float[]{0, 0};
    private float[] currentPosition = new float[]{0, 0};
    private float[] delta = new float[]{0, 0};
    private float[] drawPosition = new float[]{0, 0};

    private boolean drawn;

    public ShadowRenderer(View view) {
        this.drawn = false;
        this.view = view;
    }

    @Override
    public void setShadowPosition(float x, float y) {
        currentPosition[0] = x;
        currentPosition[1] = y;
        delta[0] = currentPosition[0] - startPosition[0];
        delta[1] = currentPosition[1] - startPosition[1];
        // E.g. pointer x 300, offset 40 and host at screen x 100 draw at x 160.
        drawPosition[0] = x - offset[0] - parentLocation[0];
        drawPosition[1] = y - offset[1] - parentLocation[1];
        view.invalidate();
    }

    @Override
    public void setAnchor(int x, int y) {
        anchor[0] = x;
        anchor[1] = y;
    }

    protected void applyBitmap(Bitmap b, float startX, float startY) {
        // Recycles the previous snapshot so only one bitmap is held.
        if (bitmap != null) {
            bitmap.recycle();
        }
        bitmap = b;
        startPosition[0] = startX;
        startPosition[1] = startY;
        setShadowPosition(startX, startY);
    }

    public void drawShadow(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, drawPosition[0], drawPosition[1], null);
            // Reflects only the most recent draw pass.
            drawn = true;
        } else {
            drawn = false;
        }
    }

    @Override
    public void captureView(View v, float startX, float startY) {
        if (null == v) return;
        int[] location = new int[]{0, 0};
        view.getLocationOnScreen(location);
        parentLocation[0] = location[0];
        parentLocation[1] = location[1];

        int[] temp = new int[]{0, 0};
        v.getLocationOnScreen(temp);

        // anchor -2 centers the shadow on the view, -1 keeps the touch point's offset
        switch (anchor[0]) {
            case -2:
                offset[0] = v.getWidth() / 2;
                break;
            case -1:
                // E.g. the view at screen x 260 and a start x of 300 give offset 40, so the shadow
                // keeps its place under the finger.
                offset[0] = startX - temp[0];
                break;
            default:
                throw new IllegalArgumentException();
        }
        switch (anchor[1]) {
            case -2:
                offset[1] = v.getHeight() / 2;
                break;
            case -1:
                offset[1] = startY - temp[1];
                break;
            default:
                throw new IllegalArgumentException();
        }

        // The cache must be enabled before getDrawingCache is read, and it is disabled once the
        // snapshot is built.
        v.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(v.getDrawingCache());
        applyBitmap(bitmap, startX, startY);
        v.setDrawingCacheEnabled(false);
    }

    @Override
    public boolean isShadowDrawn() {
        return drawn;
    }

    @Override
    public void reset() {
        if (bitmap != null) {
            bitmap.recycle();
        }
        bitmap = null;
        // After invalidating, the next drawShadow finds no bitmap and reports drawn as false.
        view.invalidate();
    }

    /**
     * Returns the live array, so callers see later updates.
     */
    public float[] getShadowDelta() {
        return delta;
    }

    public float[] getShadowStartPosition() {
        return startPosition;
    }

    @Override
    public float[] getShadowCurrentPosition() {
        return currentPosition;
    }

    @Override
    public float[] getShadowOffset() {
        return offset;
    }

    @Override
    public View getView() {
        return view;
    }
}
