/*
 * A base vertical view for one step of a multi-step registration flow, with hooks that each
 * subclass supplies (layout, step, progress, setup). The constructor inflates the layout and
 * records the step in the shared FlowStatePresenter. Attaching to the window looks up the
 * surrounding page indicator, continue button, footer, contract and legal views, then runs setup
 * and, when returning or completing a registration, fill. Helpers manage one loading overlay and
 * one dialog, both dismissed on detach. changeScreen locks this screen and hands its parent
 * container to SafePayRegister to show the next screen.
 */
package br.com.obnelia.pslibs.checkout_in_app.register.view.screen;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import br.com.obnelia.pslibs.checkout_in_app.R;
import br.com.obnelia.pslibs.checkout_in_app.register.SafePayRegister;
import br.com.obnelia.pslibs.checkout_in_app.register.presenter.impl.FlowStatePresenter;
import br.com.obnelia.pslibs.ui.FancyEditField;
import br.com.obnelia.pslibs.ui.PSLoadingUI;
import br.com.obnelia.pslibs.ui.PageIndicator;

import java.util.ArrayList;
import java.util.List;

public abstract class RegisterScreen extends LinearLayout {

    private static final String PARCELABLE = "PARCELABLE";

    protected final FlowStatePresenter mState;

    private final boolean mBack;
    private final String TAG = getClass().getSimpleName();

    private Runnable mCurrentTask;

    protected boolean mIsCreated;

    private PageIndicator mPageIndicator;
    protected Button mContinueButton;
    private Dialog mDialog;

    private View mContractView;

    private View mLegalView;
    private View containerFooterBaseRegister;
    private PSLoadingUI loadingUI;
    private List<FancyEditField> validatorFocusFancyComponents = new ArrayList<>();

    public RegisterScreen(Context context, FlowStatePresenter state, final boolean back) {
        super(context);
        mState = state;
        mBack = back;

        // initialize calls getStep and getLayout from this constructor, before any subclass field
        // is assigned, so overrides must return values that need no instance state.
        initialize();
        setId(R.id.register_screen_id);
    }

    boolean isBack() {
        return mBack;
    }

    protected void fill() {
    }

    /**
     * Walks fields in the order they were added: the first empty one takes focus and the walk
     * stops; each filled field before it is made unfocusable and, from Honeycomb on, dimmed to
     * half opacity. Fields after the first empty one are left as they are.
     */
    protected void adjustFocus() {
        for (FancyEditField fancyEditField : validatorFocusFancyComponents) {
            if (fancyEditField.isEmpty()) {
                fancyEditField.requestFocus();
                break;
            } else {
                fancyEditField.getEditTextReference().setFocusable(false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    fancyEditField.getEditTextReference().setAlpha(0.5f);
                }
            }
        }
    }

    protected void addFancyInspectionFocus(FancyEditField fancyEditField) {
        validatorFocusFancyComponents.add(fancyEditField);
    }

    private void initialize() {
        SafePayRegister.log(TAG + ": initialize ");
        setOrientation(VERTICAL);

        mState.setStep(getStep());
        inflate(getContext(), getLayout(), this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SafePayRegister.log(TAG + ": onAttachedToWindow ");
        // These views are looked up from the root view, not from this screen, because they belong
        // to the enclosing layout that each step is placed into.
        mPageIndicator = (PageIndicator) getRootView().findViewById(R.id.page_indicator);
        mPageIndicator.setIndicator(getProgress());

        mContinueButton = (Button) getRootView().findViewById(R.id.continue_button);

        containerFooterBaseRegister = getRootView().findViewById(R.id.base_register_footer_container);
        containerFooterBaseRegister.setVisibility(View.VISIBLE);

        mContractView = getRootView().findViewById(R.id.contract);
        mLegalView = getRootView().findViewById(R.id.login_legal_box);

        // setup runs after mContinueButton is assigned, so subclasses may use the button there.
        setup();

        if (mBack) {
            fill();
        }

        // When going back and completing a registration at the same time, fill runs twice.
        if (mState.isCompleteRegister()) {
            fill();
            adjustFocus();
        }

        mIsCreated = true;
    }

    protected String getString(int res) {
        return getResources().getString(res);
    }

    protected void showProgress() {
        loadingUI = new PSLoadingUI(getContext());
        loadingUI.show();
    }

    /**
     * Clearing the field makes a second call do nothing.
     */
    protected void closeProgress() {
        if (loadingUI != null) {
            loadingUI.dismiss();
            loadingUI = null;
        }
    }

    protected void showOnDialog(final int messageResId) {
        showOnDialog(getString(messageResId));
    }

    protected void showOnDialog(final String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        final AlertDialog dialog = builder.setMessage(message).create();
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The positive button is recolored in the show listener because AlertDialog creates its
        // buttons only once it is shown.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                int color = ContextCompat.getColor(getContext(), R.color.button_type_a_bg_enabled);
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(color);
            }
        });
        showDialog(dialog);
    }

    protected void showDialog(Dialog dialog) {
        // Dialogs shown here, showOnDialog's too, are kept and dismissed on detach.
        mDialog = dialog;
        mDialog.show();
    }

    protected void setVisibilityLegalText(boolean enable) {
        // These views are found only on attach, so before that, or when the layout lacks them, the
        // call does nothing.
        if (mLegalView != null) {
            if (enable)
                mLegalView.setVisibility(View.VISIBLE);
            else
                mLegalView.setVisibility(View.GONE);
        }
    }

    protected void setVisibilityContract(boolean enable) {
        if (mContractView != null) {
            if (enable)
                mContractView.setVisibility(View.VISIBLE);
            else
                mContractView.setVisibility(View.GONE);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Bundle bundle = new Bundle();
        bundle.putParcelable(PARCELABLE, super.onSaveInstanceState());
        onSave(bundle);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            onRestore((Bundle) state);
            state = ((Bundle) state).getParcelable(PARCELABLE);
        }
        super.onRestoreInstanceState(state);
    }

    protected void onSave(final Bundle bundle) {
        SafePayRegister.log(TAG + ": onSave");
        // The key adds getId(), which the constructor sets to register_screen_id for every screen.
        bundle.putBoolean("IS_CREATED" + getId(), mIsCreated);
    }

    protected void onRestore(final Bundle bundle) {
        SafePayRegister.log(TAG + ": onRestore");
        mIsCreated = bundle.getBoolean("IS_CREATED" + getId());
    }

    @Override
    protected void onDetachedFromWindow() {
        SafePayRegister.log(TAG + ": onDetachedFromWindow");
        super.onDetachedFromWindow();
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;

        }
        if (loadingUI != null) {
            loadingUI.dismiss();
            loadingUI = null;
        }
        if (mCurrentTask != null) {
            mCurrentTask = null;
        }
    }

    protected void allowProceed(final boolean value) {
        // Once changeScreen has disabled this screen, later validation cannot re-enable the shared
        // continue button.
        if (isEnabled()) {
            mContinueButton.setEnabled(value);
        }
    }

    /**
     * Needs the view attached: mContinueButton and getParent() are only set then. The container
     * scrolls to the top so the next step starts at its top.
     */
    protected void changeScreen(final RegisterScreen newScreen) {
        mContinueButton.setEnabled(false);
        ((ScrollView) getRootView().findViewById(R.id.sfp_scroll_container)).fullScroll(ScrollView.FOCUS_UP);
        setEnabled(false);
        SafePayRegister.changeScreen((ViewGroup) getParent(), newScreen);
    }

    public void resume() {
    }

    protected abstract int getLayout();

    protected abstract int getProgress();

    protected abstract int getStep();

    protected abstract void setup();
}
