package br.com.obnelia.pslibs.checkout_in_app.wallet.view.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import br.com.obnelia.pslibs.checkout_in_app.pscard.view.fragment.impl.FragmentFlowManager;
import br.com.obnelia.pslibs.checkout_in_app.wallet.view.fragments.LoginFragment;

/**
 * Shows the wallet screens in the host's container, as the card screens are shown.
 */
public class WalletFlowManager extends FragmentFlowManager {

    public WalletFlowManager(FragmentManager fragmentManager, int container) {
        super(fragmentManager, container, null);
    }

    /**
     * The screens change without animation, so this is replaceFragment.
     */
    public void replaceFragmentWithoutAnimation(Fragment fragment, String tag) {
        replaceFragment(fragment, tag);
    }

    /**
     * For a screen that follows an answer, which may come after the activity saved its state.
     */
    public void replaceFragmentStateLoss(Fragment fragment, Bundle arguments, String tag) {
        fragment.setArguments(arguments);
        fragmentManager.beginTransaction()
                .replace(container, fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    /**
     * The register screens and the login before them leave; a new login screen takes their place.
     */
    public void registerBackToLogin() {
        fragmentManager.popBackStack(LoginFragment.TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        replaceFragment(new LoginFragment(), LoginFragment.TAG);
    }
}
