package br.com.obnelia.pslibs.checkout_in_app.wallet.presenter.impl;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import br.com.obnelia.pslibs.checkout_in_app.register.vo.RegisterData;
import br.com.obnelia.pslibs.checkout_in_app.wallet.view.fragments.FailRegisterFragment;
import br.com.obnelia.pslibs.checkout_in_app.wallet.view.fragments.SuccessRegisterFragment;
import br.com.obnelia.pslibs.checkout_in_app.wallet.view.util.WalletFlowManager;

/**
 * The end of a registration: the success or failure screen, then back to login.
 */
public class RegisterPresenter {

    private final WalletFlowManager flowManager;

    public RegisterPresenter(WalletFlowManager flowManager) {
        this.flowManager = flowManager;
    }

    /**
     * The account exists: the success screen, told the e-mail and whether a card came with it.
     */
    public void addCardAfterRegister(FragmentActivity activity, RegisterData registerData, int containerId) {
        Bundle arguments = new Bundle();
        arguments.putString("EMAIL", registerData.getEmail());
        arguments.putBoolean("CARD_OK", registerData.getPsCardResult() != null);
        flowManager.replaceFragmentStateLoss(new SuccessRegisterFragment(), arguments, SuccessRegisterFragment.TAG);
    }

    public void errorRegister(String errorMessage) {
        Bundle arguments = new Bundle();
        arguments.putString("ERROR", errorMessage);
        flowManager.replaceFragmentStateLoss(new FailRegisterFragment(), arguments, FailRegisterFragment.TAG);
    }

    public void closeRegister() {
        flowManager.registerBackToLogin();
    }
}
