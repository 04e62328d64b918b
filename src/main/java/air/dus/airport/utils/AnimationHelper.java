/*
 * Fades a view in or out with an animation resource and switches its visibility; both public
 * methods share one private routine. The routine does nothing when the view already has the target
 * visibility, so repeated calls do not restart the fade.
 */
package air.dus.airport.utils;

import air.DUS.Airport.R;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class AnimationHelper {
    public static void animateOut(final Context context, final View view) {
        animateToVisibility(context, view, R.anim.fade_out, View.GONE);
    }

    public static void animateIn(final Context context, final View view) {
        animateToVisibility(context, view, R.anim.fade_in, View.VISIBLE);
    }

    private static void animateToVisibility(final Context context, final View view, final int animation, final int visibilityOnEnd) {
        if (view.getVisibility() != visibilityOnEnd) {
            // Cancels any fade still running so that the new one replaces it instead of
            // overlapping it.
            view.clearAnimation();
            final Animation fadeAnimation = AnimationUtils.loadAnimation(context, animation);
            fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(final Animation animation) {
                    // The target visibility is applied as soon as the fade begins, not after it
                    // ends, so a call made during the fade already sees the new value.
                    view.setVisibility(visibilityOnEnd);
                }

                @Override
                public void onAnimationEnd(final Animation animation) {
                    // Empty implementation
                }

                @Override
                public void onAnimationRepeat(final Animation animation) {
                    // Empty implementation
                }
            });
            view.startAnimation(fadeAnimation);
        }
    }
}
