/*
 * A view that hosts a drag shadow by passing every ShadowTarget call and its own drawing to a
 * ShadowRenderer built around itself, so the renderer's invalidations redraw this view.
 */
package app.shadow;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

public class ShadowView extends View implements ShadowTarget {

    private ShadowRenderer renderer;

    public ShadowView(Context context) {
        super(context);
        initRenderer();
    }

    private void initRenderer() {
        // Passing this view makes it the host whose screen location offsets draw positions and
        // whose reference getView returns.
        renderer = new ShadowRenderer(this);
    }

    @Override
    public void setShadowPosition(float x, float y) {
        renderer.setShadowPosition(x, y);
    }

    @Override
    public void setAnchor(int x, int y) {
        renderer.setAnchor(x, y);
    }

    @Override
    public void captureView(View v, float x, float y) {
        renderer.captureView(v, x, y);
    }

    @Override
    public boolean isShadowDrawn() {
        return renderer.isShadowDrawn();
    }

    @Override
    public void reset() {
        renderer.reset();
    }

    @Override
    public float[] getShadowCurrentPosition() {
        return renderer.getShadowCurrentPosition();
    }

    public float[] getShadowDelta() {
        return renderer.getShadowDelta();
    }

    @Override
    public float[] getShadowOffset() {
        return renderer.getShadowOffset();
    }

    public float[] getShadowStartPosition() {
        return renderer.getShadowStartPosition();
    }

    @Override
    public View getView() {
        return renderer.getView();
    }

    /**
     * Draws only the shadow bitmap, at the position last set through setShadowPosition.
     */
    public void onDraw(Canvas canvas) {
        renderer.drawShadow(canvas);
    }
}
