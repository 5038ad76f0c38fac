/*
 * Makes a view pop: run sets its scale to 1.2 on both axes, then starts the two spring animations
 * passed in.
 */
package app.ui.animation;

import android.view.View;

import androidx.dynamicanimation.animation.SpringAnimation;

public final class ScaleUpAnimationRunnable implements Runnable {
    public final View view;
    public final SpringAnimation scaleXAnimation;
    public final SpringAnimation scaleYAnimation;

    public ScaleUpAnimationRunnable(View view, SpringAnimation scaleXAnimation, SpringAnimation scaleYAnimation) {
        this.view = view;
        this.scaleXAnimation = scaleXAnimation;
        this.scaleYAnimation = scaleYAnimation;
    }

    @Override
    public final void run() {
        // The scale is set before the springs start, so they begin with the view already enlarged.
        view.setScaleX(1.2F);
        view.setScaleY(1.2F);
        scaleXAnimation.start();
        scaleYAnimation.start();
    }
}
