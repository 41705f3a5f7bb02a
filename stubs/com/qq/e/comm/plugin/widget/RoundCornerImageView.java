// Stand-in for the GDT ad SDK's RoundCornerImageView: only the members this app calls.
package com.qq.e.comm.plugin.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose drawing is clipped to a rounded rectangle.
 */
public class RoundCornerImageView extends ImageView {

    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private float[] radii;

    public RoundCornerImageView(Context context) {
        super(context);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the corner radii in pixels as eight values, an x and a y radius for each corner in the
     * order top-left, top-right, bottom-right, bottom-left. Null removes the rounding.
     */
    public void setRadii(float[] radii) {
        if (radii != null && radii.length != 8) {
            throw new IllegalArgumentException("radii must have 8 values");
        }
        this.radii = radii == null ? null : radii.clone();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (radii == null) {
            super.onDraw(canvas);
            return;
        }
        clipPath.reset();
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.addRoundRect(bounds, radii, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
