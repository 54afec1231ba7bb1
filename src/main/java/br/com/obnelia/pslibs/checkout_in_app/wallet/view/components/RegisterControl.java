package br.com.obnelia.pslibs.checkout_in_app.wallet.view.components;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import br.com.obnelia.pslibs.checkout_in_app.R;
import br.com.obnelia.pslibs.checkout_in_app.register.SafePayRegister;
import br.com.obnelia.pslibs.checkout_in_app.register.listener.StateListener;
import br.com.obnelia.pslibs.checkout_in_app.register.vo.RegisterConfig;

/**
 * Runs the registration flow of a buyer, with card registration, inside itself. Its state is
 * saved and restored by the register screen that holds it, not by the view hierarchy.
 */
public class RegisterControl extends FrameLayout {

    private static final int REGISTER_TYPE_BUYER = 16;

    private RegisterConfig mConfig;
    private StateListener mListener;

    public RegisterControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSaveEnabled(false);
    }

    /**
     * Starts the flow, or goes on with the one already kept, telling this listener its end.
     */
    public void setListener(StateListener listener) {
        mListener = listener;
        mConfig = new RegisterConfig(REGISTER_TYPE_BUYER, true, getResources().getString(R.string.ps_lib_app_name));
        SafePayRegister.start(this, mConfig, listener);
    }

    /**
     * True when the flow went back a step; false when it has none and is over.
     */
    public boolean back() {
        return SafePayRegister.back(this);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        SafePayRegister.save(state);
        return state;
    }

    /**
     * The saved flow takes the place of the one shown, at its step.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        removeAllViews();
        SafePayRegister.restore((Bundle) state);
        SafePayRegister.start(this, mConfig, mListener);
    }
}
