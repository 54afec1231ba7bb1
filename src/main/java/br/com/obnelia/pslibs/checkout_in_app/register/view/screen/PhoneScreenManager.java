/*
 * Turns the flow step held in the shared state from SafePayRegister.getState() into a register
 * screen and places it in a container. show builds the screen for the current step, and back first
 * rewinds the step and then builds a screen marked as going back. On Honeycomb and later,
 * changeScreen queues each swap in mAnimationQueue. doChangeScreen animates the head entry's new
 * screen in over the old one, and the end listener removes the old view and starts the next queued
 * swap, so screens requested during an animation appear in order.
 */
package br.com.obnelia.pslibs.checkout_in_app.register.view.screen;

import android.content.Context;
import android.os.Build;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import br.com.obnelia.pslibs.checkout_in_app.R;
import br.com.obnelia.pslibs.checkout_in_app.register.SafePayRegister;
import br.com.obnelia.pslibs.checkout_in_app.register.presenter.impl.FlowStatePresenter;
import br.com.obnelia.pslibs.checkout_in_app.register.view.ScreenManager;
import br.com.obnelia.pslibs.checkout_in_app.register.view.helper.ScreenTransition;
import br.com.obnelia.pslibs.checkout_in_app.register.vo.RegisterConfig;

import java.util.ArrayList;
import java.util.List;

public class PhoneScreenManager implements ScreenManager {

    private final RegisterConfig mRegisterConfig;
    /**
     * Each entry pairs a container with the screen to bring into it; the head is the swap now
     * animating and is removed only when its animation ends.
     */
    private final List<Pair<ViewGroup, RegisterScreen>> mAnimationQueue = new ArrayList<>();

    public PhoneScreenManager(RegisterConfig registerConfig) {
        mRegisterConfig = registerConfig;
    }

    @Override
    public void show(ViewGroup screenContainer) {
        RegisterScreen newScreen = selectScreen(screenContainer.getContext(), false);
        changeScreen(screenContainer, newScreen);
    }

    /**
     * Returns false when there is no earlier step, leaving back handling to the caller; otherwise
     * it sets the previous step and shows that screen. Example: from 262 it goes to 259; from 259
     * it goes to 261 when register type is 16 with card register on, else to 260.
     */
    @Override
    public boolean back(ViewGroup screenContainer) {
        FlowStatePresenter state = SafePayRegister.getState();
        switch (state.getStep()) {
            case 256:
                return false;

            case 257:
                // Step 257 goes back to 256 only when the initial register type is 48.
                if (mRegisterConfig.getInitialRegisterType() == 48) {
                    state.setStep(256);
                } else return false;
                break;

            case 258:
                state.setStep(257);
                break;

            case 259:
                if (mRegisterConfig.getRegisterType() == 16
                        && mRegisterConfig.isCardRegisterOn()) {
                    state.setStep(261);
                } else {
                    state.setStep(260);
                }
                break;

            case 260:
                // Step 260 returns to 258 for register type 32 and to 257 otherwise.
                state.setStep(state.getRegisterConfig().getRegisterType() == 32
                        ? 258
                        : 257);
                break;

            case 261:
                state.setStep(260);
                break;

            case 262:
                state.setStep(259);
                break;

            default:
                return false;
        }

        // Here the screen container is looked up inside the given view, whereas show adds straight
        // into the view it receives.
        changeScreen((ViewGroup) screenContainer.findViewById((R.id.screen_container)), selectScreen(screenContainer.getContext(), true));
        return true;
    }

    @Override
    public synchronized void changeScreen(ViewGroup screenContainer, RegisterScreen screen) {
        // Before Honeycomb the swap has no animation or queue: the first child is removed and the
        // new screen added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // A true result with a child present means canChange already queued the pair, so
            // doChangeScreen animates it; with an empty container nothing was queued and the
            // screen is added directly. A false result means another swap is animating and this
            // one waits in the queue.
            if (canChange(screenContainer, screen)) {
                if (screenContainer.getChildCount() > 0) {
                    doChangeScreen();
                } else {
                    screenContainer.addView(screen, SafePayRegister.FILL_CONTAINER);
                }
            }
        } else {
            if (screenContainer.getChildCount() >= 1) {
                screenContainer.removeViewAt(0);
            }
            screenContainer.addView(screen, SafePayRegister.FILL_CONTAINER);
        }
    }

    private Animation.AnimationListener getListener() {
        return new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {
                synchronized (mAnimationQueue) {
                    // The old screen sits at index 0 because doChangeScreen appended the new one
                    // after it, so removing index 0 leaves the new screen as child 0 for the next
                    // swap.
                    Pair<ViewGroup, RegisterScreen> remove = mAnimationQueue.remove(0);
                    remove.first.getChildAt(0).setEnabled(false);
                    remove.first.removeViewAt(0);

                    // Queued swaps run one after another, each started by the end of the previous
                    // animation.
                    if (!mAnimationQueue.isEmpty()) {
                        doChangeScreen();
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }
        };
    }

    /**
     * Animation set that reports start and end to its listener only once all child animations have reported them.
     */
    private class BetterAnimationSet extends AnimationSet {
        /**
         * These count the reports from child animations, and start resets them so the set can run
         * again.
         */
        private Integer mStartCounter = 0;
        private Integer mEndCounter = 0;
        private AnimationListener mRealListener;
        private AnimationListener mListener = new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                synchronized (mStartCounter) {
                    mStartCounter++;
                    // With the two children added in doChangeScreen, the real listener fires only
                    // on the second report.
                    if (mStartCounter == getAnimations().size() && mRealListener != null) {
                        mRealListener.onAnimationStart(animation);
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                synchronized (mEndCounter) {
                    mEndCounter++;
                    if (mEndCounter == getAnimations().size() && mRealListener != null) {
                        mRealListener.onAnimationEnd(animation);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }
        };

        public BetterAnimationSet(boolean shareInterpolator) {
            super(shareInterpolator);
        }

        @Override
        public void setAnimationListener(AnimationListener listener) {
            // Only children present at call time are wrapped, so this must be called after
            // addAnimation, as doChangeScreen does.
            for (Animation a : getAnimations()) {
                a.setAnimationListener(mListener);
            }
            mRealListener = listener;
        }

        @Override
        public void start() {
            mStartCounter = 0;
            mEndCounter = 0;
            super.start();
        }
    }

    private void doChangeScreen() {
        synchronized (mAnimationQueue) {
            // The head is read but not removed; it stays queued so canChange keeps deferring new
            // swaps until onAnimationEnd.
            ViewGroup container = mAnimationQueue.get(0).first;
            RegisterScreen newScreen = mAnimationQueue.get(0).second;
            // The new screen's isBack flag sets the direction for both the incoming and outgoing
            // animations.
            boolean isBack = newScreen.isBack();

            View currentScreen = container.getChildAt(0);
            container.addView(newScreen, SafePayRegister.FILL_CONTAINER);

            Animation animatorIn = ScreenTransition.buildAnimator(isBack ? ScreenTransition.AnimationType.BACK : ScreenTransition.AnimationType.FORWARD, ScreenTransition.ScreenPlacement.NEW, container.getContext());
            newScreen.setAnimation(animatorIn);

            Animation animatorOut = ScreenTransition.buildAnimator(isBack ? ScreenTransition.AnimationType.BACK : ScreenTransition.AnimationType.FORWARD, ScreenTransition.ScreenPlacement.OLD, container.getContext());
            currentScreen.setAnimation(animatorOut);

            AnimationSet animationSet = new BetterAnimationSet(true);
            // FillAfter holds the end state of both views until the listener removes the old one.
            animationSet.setFillAfter(true);
            animationSet.addAnimation(animatorOut);
            animationSet.addAnimation(animatorIn);
            animationSet.setAnimationListener(getListener());
            animationSet.start();
        }
    }

    private boolean canChange(ViewGroup screenContainer, RegisterScreen screen) {
        synchronized (mAnimationQueue) {
            if (!mAnimationQueue.isEmpty()) {
                mAnimationQueue.add(new Pair<>(screenContainer, screen));
                return false;
            }
            if (screenContainer.getChildCount() > 0) {
                mAnimationQueue.add(new Pair<>(screenContainer, screen));
            }
            return true;
        }
    }

    /**
     * Maps each step from 256 to 262 to its screen; any other step yields null.
     */
    private RegisterScreen selectScreen(Context context, boolean isBack) {
        FlowStatePresenter state = SafePayRegister.getState();
        RegisterScreen screen = null;

        switch (state.getStep()) {
            case 256:
                screen = new RegisterTypeScreen(context, state, isBack);
                break;
            case 257:
                screen = new AccountScreen(context, state, isBack);
                break;
            case 258:
                screen = new UserTypeScreen(context, state, isBack);
                break;
            case 259:
                screen = new AddressScreen(context, state, isBack);
                break;
            case 260:
                screen = new UserInfoScreen(context, state, isBack);
                break;
            case 261:
                screen = new CardRegisterScreen(context, state, isBack);
                break;
            case 262:
                screen = new FinalScreen(context, state, isBack);
                break;
        }

        return screen;
    }
}
