/*
 * Contract for a drag shadow: capture a view, anchor and move the image, reset it, and read
 * positions, offset and host.
 */
package app.shadow;

import android.view.View;

public interface ShadowTarget {

    void setShadowPosition(float x, float y);

    void setAnchor(int x, int y);

    void captureView(View v, float x, float y);

    boolean isShadowDrawn();

    void reset();

    float[] getShadowCurrentPosition();

    float[] getShadowOffset();

    View getView();
}
