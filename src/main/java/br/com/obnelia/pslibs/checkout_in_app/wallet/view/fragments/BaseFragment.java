package br.com.obnelia.pslibs.checkout_in_app.wallet.view.fragments;

import br.com.obnelia.pslibs.checkout_in_app.wallet.PSCheckoutWallet;
import br.com.obnelia.pslibs.checkout_in_app.wallet.presenter.Presenters;
import br.com.obnelia.pslibs.checkout_in_app.wallet.view.util.WalletFlowManager;

/**
 * Base of the wallet screens, shown in the host's container: the card screens' view, loading
 * dialog and title, the container, the flow between screens and the presenters.
 */
public class BaseFragment extends br.com.obnelia.pslibs.checkout_in_app.pscard.view.fragment.impl.BaseFragment {

    protected int pagSeguroContainer;

    public void initComponents() {
        pagSeguroContainer = PSCheckoutWallet.getScreenManager().getContainer();
    }

    protected void stopLoading() {
        if (mLoading != null && mLoading.isShowing()) {
            mLoading.dismiss();
        }
    }

    protected WalletFlowManager getFlowManager() {
        return PSCheckoutWallet.getScreenManager().getFlowManager();
    }

    protected Presenters getPresenter() {
        return new Presenters(getActivity(), getFlowManager());
    }

    /**
     * True lets the host go back; a screen that goes back itself answers false.
     */
    public boolean onBackPressed() {
        return true;
    }

    public void onHomeButtonPressed() {
        getFragmentManager().popBackStack();
    }
}
