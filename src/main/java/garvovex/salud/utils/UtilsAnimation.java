/*
 * Animates Android views by driving their background colour or their LayoutParams from a
 * ValueAnimator update listener. One method flashes a fading red background for invalid input.
 * Another collapses a view's height to zero and then runs a callback. Two more grow a view from
 * zero to its measured height or width. Each animation finishes by writing a fixed layout value
 * (0, WRAP_CONTENT or MATCH_PARENT) in its end listener.
 */
package garvovex.salud.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

public class UtilsAnimation {

    public static void showInvalid(View view) {

        // De rojo semitransparente a blanco transparente
        ValueAnimator valueAnimator = ValueAnimator.ofObject(
                new ArgbEvaluator(), 0x7FFF0000, 0x00FFFFFF);
        valueAnimator.setDuration(1000);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(animation -> view.setBackgroundColor((int) animation.getAnimatedValue()));
        valueAnimator.start();
    }

    public static void  shrink(final View v, final Runnable callback) {

        // Sin vista, llamamos directamente al callback
        if (v == null){
            // The callback runs in both branches, so it must not be null even when the view is.
            callback.run();
        } else {
            // Starts from the current laid-out height. A view that has not been laid out yet
            // starts at 0.
            ValueAnimator va = ValueAnimator.ofInt(v.getHeight(), 0);
            va.setDuration(300);
            va.setStartDelay(100L);
            va.setInterpolator(new LinearInterpolator());
            va.addUpdateListener(animation -> {
                v.getLayoutParams().height = (int) animation.getAnimatedValue();
                v.requestLayout();
            });

            va.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Forcing the height to 0 before the callback means the callback always sees
                    // the view fully collapsed.
                    v.getLayoutParams().height = 0;
                    v.requestLayout();
                    callback.run();
                }
            });

            va.start();
        }
    }

  public static void expand(final View v, int startDelay) {
      if (v == null) return;

        // Measures at the parent's exact width, or the view's own width if the parent is not a
        // View, with no height limit. This gives the natural content height to expand to.
        v.measure(View.MeasureSpec.makeMeasureSpec(v.getParent() instanceof View ? ((View) v.getParent()).getWidth() : v.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int previous = v.getMeasuredHeight();
        // Height is zeroed before the view becomes visible after startDelay, so it does not flash
        // at full size first.
        v.getLayoutParams().height = 0;
        v.postDelayed(() -> v.setVisibility(View.VISIBLE), (long) startDelay);

        ValueAnimator va = ValueAnimator.ofInt(v.getMeasuredHeight(), previous);
        va.setInterpolator(new LinearInterpolator());
        va.setDuration(200);
        va.setStartDelay((long)startDelay);
        va.addUpdateListener(animation -> {
            ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
            // The animator's own values are ignored, and height is the fraction times the target.
            // With previous = 120 at fraction 0.5, height is 60.
            layoutParams.height = (int)(previous * animation.getAnimatedFraction());
            v.setLayoutParams(layoutParams);
        });

        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                // Switches to WRAP_CONTENT so the view can follow later content changes. No
                // requestLayout is called here.
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        });
        va.start();
    }

    public static void expandH(final View v, int startDelay) {
        if (v == null) return;

        v.measure(View.MeasureSpec.makeMeasureSpec(v.getParent() instanceof View ? ((View) v.getParent()).getWidth() : v.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int previous = v.getMeasuredWidth();
        v.getLayoutParams().width = 0;
        // Unlike expand, the view becomes visible at once, at width 0, even when startDelay is
        // non-zero.
        v.setVisibility(View.VISIBLE);

        ValueAnimator va = ValueAnimator.ofInt(0, previous);
        va.setInterpolator(new LinearInterpolator());
        va.setDuration(200);
        va.setStartDelay((long)startDelay);
        va.addUpdateListener(animation -> {
            if (startDelay == 0) Log.e("AnimateWidth", "value: " + (int)animation.getAnimatedValue());
            // Width runs from 0 to the measured width, taking the animator's value directly. On
            // end it becomes MATCH_PARENT.
            v.getLayoutParams().width = (Integer) animation.getAnimatedValue();
            v.requestLayout();
        });

        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        });
        va.start();
    }

}
