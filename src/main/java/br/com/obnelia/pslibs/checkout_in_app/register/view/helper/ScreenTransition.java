package br.com.obnelia.pslibs.checkout_in_app.register.view.helper;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * The slides of a screen swap: forward, the new screen comes in from the right and the old one
 * leaves to the left; back, the other way round.
 */
public class ScreenTransition {

    public enum AnimationType {
        BACK, FORWARD
    }

    public enum ScreenPlacement {
        NEW, OLD
    }

    public static Animation buildAnimator(AnimationType type, ScreenPlacement placement, Context context) {
        float side = type == AnimationType.FORWARD ? 1f : -1f;
        float from = placement == ScreenPlacement.NEW ? side : 0f;
        float to = placement == ScreenPlacement.NEW ? 0f : -side;
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, from,
                Animation.RELATIVE_TO_PARENT, to, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f);
        animation.setDuration(context.getResources().getInteger(android.R.integer.config_shortAnimTime));
        return animation;
    }
}
