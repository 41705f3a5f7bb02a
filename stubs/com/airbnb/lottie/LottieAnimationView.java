// Stand-in for the Lottie library's LottieAnimationView: only the members this app calls.
package com.airbnb.lottie;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that can be told to play. There is no animation file to run, so playing only
 * marks the view as animating and redraws it.
 */
public class LottieAnimationView extends ImageView {

    private boolean animating;

    public LottieAnimationView(Context context) {
        super(context);
    }

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void playAnimation() {
        animating = true;
        invalidate();
    }

    public boolean isAnimating() {
        return animating;
    }
}
