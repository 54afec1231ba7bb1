/*
 * Lets the user choose between individual and legal entity before the personal data step. A change
 * on either radio re-runs validate, which enables continue only while one option is checked.
 * Continue stores the choice as user type 1 or 2 and moves to UserInfoScreen, whose layout and
 * fields depend on it. fill restores the checked option from the stored type.
 */
package br.com.obnelia.pslibs.checkout_in_app.register.view.screen;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import br.com.obnelia.pslibs.checkout_in_app.R;
import br.com.obnelia.pslibs.checkout_in_app.register.presenter.impl.FlowStatePresenter;
import br.com.obnelia.pslibs.ui.FancyRadioButton;
import br.com.obnelia.pslibs.ui.PageIndicator;

public class UserTypeScreen extends RegisterScreen {

    private FancyRadioButton mRadioOptIndividuals;
    private FancyRadioButton mRadioOptLegalEntity;

    public UserTypeScreen(Context context, FlowStatePresenter state, boolean isFirst) {
        super(context, state, isFirst);
    }

    @Override
    protected int getProgress() {
        return PageIndicator.PAGE_INDICATOR_02;
    }

    @Override
    protected int getStep() {
        return 258;
    }

    @Override
    protected int getLayout() {
        return R.layout.user_type_step_screen;
    }

    @Override
    protected void setup() {

        mRadioOptIndividuals = (FancyRadioButton) findViewById(R.id.radio_individuals);
        mRadioOptLegalEntity = (FancyRadioButton) findViewById(R.id.radio_legal_entity);

        // One listener serves both options, so any check change refreshes the button state.
        CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                validate();
            }
        };

        mRadioOptIndividuals.setOnCheckedChangeListener(onCheckedChangeListener);
        mRadioOptLegalEntity.setOnCheckedChangeListener(onCheckedChangeListener);

        mContinueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1: individual, 2: legal entity
                if (mRadioOptIndividuals.isChecked()) {
                    mState.getData().setUserType(1);
                } else if (mRadioOptLegalEntity.isChecked()) {
                    mState.getData().setUserType(2);
                }
                changeScreen(new UserInfoScreen(getContext(), mState, false));
            }
        });

        // Sets the button state for the initial radio state before any change event arrives.
        validate();
    }

    private void validate() {
        allowProceed(mRadioOptIndividuals.isChecked() || mRadioOptLegalEntity.isChecked());
    }

    @Override
    protected void fill() {

        // A stored type other than 1 or 2 leaves both options unchecked.
        mRadioOptIndividuals.setChecked(mState.getData().getUserType() == 1);
        mRadioOptLegalEntity.setChecked(mState.getData().getUserType() == 2);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mRadioOptIndividuals = null;
        mRadioOptLegalEntity = null;
    }
}
