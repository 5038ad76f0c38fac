/*
 * Provides view animation helpers in two styles. Static methods start one-off effects: a fade that
 * toggles visibility, a rotation, a red text shake returned unstarted, spring scale-ins, and view
 * Animations loaded from this module's anim resources. Instances hold an AnimationListener and run
 * a two-stage bounce, a quick shrink chained from its end callback into a bouncing regrowth,
 * calling beforeAnimation as the shrink starts, duringAnimation as it ends and afterAnimation when
 * the regrowth ends.
 */
package com.obdavex.core.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.CycleInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import com.obdavex.core.listeners.AnimationListener;
import com.obdavex.module_fontwrapper.R;

/**
 * Animation util class
 *
 */
public class AnimationUtil {

    /**
     * Milliseconds used by alphaAnimation; rotateAnimation derives 2 * 200 + 100 = 500 ms from it.
     */
    public static final int ANIMATION_DURATION = 200;
    /**
     * Milliseconds for the whole shake, both cycles included.
     */
    private static final int SHAKE_DURATION = 400;
    /**
     * An instance field, so reading it needs an AnimationUtil; every listener call in this class
     * passes it as animationType.
     */
    public final int BOUNCE_ANIMATION = 1;
    /**
     * If this is null, each listener call throws inside its try; the stack trace is printed and
     * the sequence carries on.
     */
    private AnimationListener animCallback;
    /**
     * False from the start of a bounce until its shrink stage ends, then true until the next
     * bounce starts.
     */
    private boolean duringCalled = false;

    public AnimationUtil(AnimationListener callback) {
        animCallback = callback;
    }

    /**
     * Fades the view out and hides it if it is visible, otherwise shows it and fades it in
     *
     * @param button button which need to be animated
     */
    public static void alphaAnimation(final View button) {
        // A VISIBLE view fades from 1 to 0 and becomes GONE at the end; INVISIBLE or GONE views
        // are made visible at alpha 0 and faded to 1.
        if (button.getVisibility() == View.VISIBLE) {
            // Forcing full opacity first makes the fade start from 1 even if an earlier fade was
            // cut short.
            button.setAlpha(1f);
            button.animate().alpha(0f).setDuration(ANIMATION_DURATION)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            super.onAnimationEnd(animator);
                            button.setVisibility(View.GONE);
                        }
                    });
        } else {
            // Alpha goes to 0 before the view is shown, so it does not flash at full opacity
            // before the fade begins.
            button.setAlpha(0f);
            button.setVisibility(View.VISIBLE);

            button.animate().alpha(1f).setDuration(ANIMATION_DURATION)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            button.setAlpha(1f);
                        }
                    });
        }
    }

    public static void bottomUpAnimation(View target, Context context) {
        // Each call loads a fresh Animation from this module's resources; view Animations change
        // only how the view is drawn, not its layout properties.
        Animation animSlideDown = AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom);
        target.startAnimation(animSlideDown);
    }

    /**
     * Builds but does not start a spring driving the property toward finalPosition; the Float
     * arguments are unboxed for SpringForce, so a null one throws NullPointerException.
     */
    public static SpringAnimation createSpringAnimation(View view,
                                                        DynamicAnimation.ViewProperty property,
                                                        Float finalPosition, Float stiffness,
                                                        Float dampingRatio) {
        SpringAnimation animation = new SpringAnimation(view,
                property);
        SpringForce springForce = new SpringForce(finalPosition);
        springForce.setStiffness(stiffness);
        springForce.setDampingRatio(dampingRatio);
        animation.setSpring(springForce);
        return animation;
    }

    public static ObjectAnimator getShakeAnimation(TextView tv,
                                                   boolean directionUp) {
        // Read before the color change so the end listener can restore it.
        int originalColor = tv.getCurrentTextColor();
        // The text turns red as soon as this method is called, not when the returned animator
        // starts; the caller has to start it.
        tv.setTextColor(Color.RED);
        // With one value the animator runs from the current translationX to -16 pixels.
        ObjectAnimator mShakeAnimator = ObjectAnimator.ofFloat(tv,
                "translationX", -16);
        mShakeAnimator.setDuration(SHAKE_DURATION);
        // CycleInterpolator(2) follows sin(2 * 2π * t), so from a translation of 0 the text swings
        // between -16 and +16 twice and ends at 0, since sin(4π) = 0.
        mShakeAnimator.setInterpolator(new CycleInterpolator(2));
        mShakeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only when directionUp is true does the original color come back; otherwise the
                // text stays red after the shake.
                if (directionUp)
                    tv.setTextColor(originalColor);

            }
        });
        return mShakeAnimator;
    }

    public static void rotateAnimation(View view, float from, float to) {
        // Explicit from and to values make the view jump to from first, whatever its current
        // rotation.
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "rotation", from, to);
        anim.setDuration(2 * ANIMATION_DURATION + 100);
        anim.start();
    }

    public static void scaleAnimation(View target, Context context) {
        Animation scale = AnimationUtils.loadAnimation(context, R.anim.scale);
        target.startAnimation(scale);
    }

    public static void scaleTranslateAnimation(View target, Context context) {
        Animation scaleTranslate = AnimationUtils.loadAnimation(context, R.anim.scale_translate_anim);
        target.startAnimation(scaleTranslate);
    }

    public static void scaleTranslateReverseAnimation(View target, Context context) {
        Animation scaleTranslate = AnimationUtils.loadAnimation(context, R.anim.scale_translate_reverse_anim);
        target.startAnimation(scaleTranslate);
    }

    public static void slideDownAnimation(View target, Context context) {
        Animation animSlideDown = AnimationUtils.loadAnimation(context, R.anim.slide_out_down);
        target.startAnimation(animSlideDown);
    }

    public static void topInAnimation(View target, Context context) {
        final Animation animSlideDown = AnimationUtils.loadAnimation(context, R.anim.slide_in_up);
        target.startAnimation(animSlideDown);
    }

    public static void topOutAnimation(View target, Context context) {
        final Animation animSlideDown = AnimationUtils.loadAnimation(context, R.anim.slide_out_up);
        target.startAnimation(animSlideDown);
    }

    /**
     * Builds X and Y springs toward scale 1 with stiffness 1500 and damping 0.5, started together
     * after 200 ms; a spring starts from the current value, so a view already at scale 1 does not
     * move.
     */
    public static void createSpringAnimation(View view) {
        SpringAnimation scaleXAnimation = createSpringAnimation(view,
                DynamicAnimation.SCALE_X, 1f, 1500f, 0.5f);
        SpringAnimation scaleYAnimation = createSpringAnimation(view,
                DynamicAnimation.SCALE_Y, 1f, 1500f, 0.5f);
        // The no-argument Handler uses the calling thread's Looper, so this needs a thread with
        // one, such as the main thread.
        new Handler().postDelayed(() -> {
                    scaleXAnimation.start();
                    scaleYAnimation.start();
                },
                200);
    }

    /**
     * Shrinks to 70% over 100 ms, then regrows over 300 ms, 400 ms in all; each listener call has
     * its own try, so a failing callback does not stop the sequence.
     */
    public void bounceAnimation(final View view) {
        try {
            duringCalled = false;
            final ScaleAnimation shrinkAnimation = new ScaleAnimation(1f, 0.7f, 1f, 0.7f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            shrinkAnimation.setDuration(100);

            final ScaleAnimation bounceBackAnimation = new ScaleAnimation(0.7f, 1f, 0.7f, 1f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            // Makes the regrowth settle with bounces near full size instead of stopping smoothly.
            bounceBackAnimation.setInterpolator(new BounceInterpolator());
            bounceBackAnimation.setDuration(300);
            bounceBackAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    //Nothing
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    //Nothing
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    try {
                        animCallback.afterAnimation(view, BOUNCE_ANIMATION);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            shrinkAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    try {
                        animCallback
                                .beforeAnimation(view, BOUNCE_ANIMATION);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    //Nothing
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    try {
                        // Set before the callback, so it is true even if duringAnimation throws.
                        duringCalled = true;
                        animCallback.duringAnimation(view, BOUNCE_ANIMATION);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The bounce-back grows the view from 70% to full size.
                    view.clearAnimation();
                    // Started only from the shrink's end callback, so the two stages never
                    // overlap.
                    view.startAnimation(bounceBackAnimation);
                }
            });
            // Only the shrink is started here; the rest of the sequence is driven by the
            // listeners.
            view.startAnimation(shrinkAnimation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same scale factors, timings, interpolator and callbacks as bounceAnimation, so both
     * give the same motion.
     */
    public void subtleBounceAnimation(final View view) {
        try {
            duringCalled = false;
            // Both animations are built anew on each call, so overlapping calls get separate
            // listeners but share duringCalled.
            final ScaleAnimation shrinkAnimation = new ScaleAnimation(1f, 0.7f, 1f, 0.7f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            shrinkAnimation.setDuration(100);

            final ScaleAnimation bounceBackAnimation = new ScaleAnimation(0.7f, 1f, 0.7f, 1f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            bounceBackAnimation.setInterpolator(new BounceInterpolator());
            bounceBackAnimation.setDuration(300);
            bounceBackAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    //Nothing
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    //Nothing
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    try {
                        animCallback.afterAnimation(view, BOUNCE_ANIMATION);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            shrinkAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    try {
                        animCallback
                                .beforeAnimation(view, BOUNCE_ANIMATION);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    //Nothing
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    try {
                        duringCalled = true;
                        animCallback.duringAnimation(view, BOUNCE_ANIMATION);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    view.clearAnimation();
                    view.startAnimation(bounceBackAnimation);
                }
            });
            view.startAnimation(shrinkAnimation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
