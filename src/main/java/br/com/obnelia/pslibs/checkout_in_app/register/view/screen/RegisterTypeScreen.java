/*
 * A first registration step where the user chooses seller or buyer. The continue button is enabled
 * only while one option is checked, both radio buttons sharing a listener that revalidates.
 * Clicking continue stores the chosen register type in the shared state and opens AccountScreen as
 * a forward step. When refilled, the options are checked again from the stored register config.
 */
package br.com.obnelia.pslibs.checkout_in_app.register.view.screen;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import br.com.obnelia.pslibs.checkout_in_app.R;
import br.com.obnelia.pslibs.checkout_in_app.register.presenter.impl.FlowStatePresenter;
import br.com.obnelia.pslibs.ui.FancyRadioButton;
import br.com.obnelia.pslibs.ui.PageIndicator;

class RegisterTypeScreen extends RegisterScreen {

    private FancyRadioButton mRadioOptSeller;
    private FancyRadioButton mRadioOptBuyer;

    public RegisterTypeScreen(Context context, FlowStatePresenter state, boolean back) {
        super(context, state, back);
    }

    @Override
    protected int getProgress() {
        return PageIndicator.PAGE_INDICATOR_01;
    }

    @Override
    protected int getStep() {
        return 256;
    }

    @Override
    protected int getLayout() {
        return R.layout.register_type_step_screen;
    }

    @Override
    protected void setup() {
        mRadioOptSeller = (FancyRadioButton) findViewById(R.id.radio_seller);
        mRadioOptBuyer = (FancyRadioButton) findViewById(R.id.radio_buyer);

        CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                validate();
            }
        };

        mRadioOptBuyer.setOnCheckedChangeListener(onCheckedChangeListener);
        mRadioOptSeller.setOnCheckedChangeListener(onCheckedChangeListener);

        mContinueButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // register type 32 is seller, 16 is buyer
                if (mRadioOptSeller.isChecked()) {
                    mState.setRegisterType(32);
                } else if (mRadioOptBuyer.isChecked()) {
                    mState.setRegisterType(16);
                }

                changeScreen(new AccountScreen(getContext(), mState, false));
            }
        });
        // Sets the button's initial state, since no check change has fired yet.
        validate();
    }

    private void validate() {
        allowProceed(mRadioOptBuyer.isChecked() || mRadioOptSeller.isChecked());
    }

    @Override
    protected void fill() {
        mRadioOptSeller.setChecked(mState.getRegisterConfig().getRegisterType() == 32);
        mRadioOptBuyer.setChecked(mState.getRegisterConfig().getRegisterType() == 16);
    }
}
