/*
 * Creates the presenters of a wallet screen from one context and one flow manager. Each call
 * returns a new presenter: the register one gets the flow manager, and the login one gets the
 * context and the listener.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.presenter;

import android.content.Context;

import br.com.obnelia.pslibs.checkout_in_app.wallet.presenter.impl.LoginPresenter;
import br.com.obnelia.pslibs.checkout_in_app.wallet.presenter.impl.RegisterPresenter;
import br.com.obnelia.pslibs.checkout_in_app.wallet.view.util.WalletFlowManager;

/**
 * The presenters of a wallet screen.
 */
public class Presenters {

    private final Context context;
    private final WalletFlowManager flowManager;

    public Presenters(Context context, WalletFlowManager flowManager) {
        this.context = context;
        this.flowManager = flowManager;
    }

    /**
     * Returns a new instance on every call, so state is not shared between two calls; keep the one
     * you use.
     */
    public RegisterPresenter registerPresenter() {
        return new RegisterPresenter(flowManager);
    }

    /**
     * The listener is not stored here, so each login presenter can report to a different one.
     */
    public LoginPresenter loginPresenter(LoginPresenter.LoginListener listener) {
        return new LoginPresenter(context, listener);
    }
}
