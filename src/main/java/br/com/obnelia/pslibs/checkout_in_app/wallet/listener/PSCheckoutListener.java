package br.com.obnelia.pslibs.checkout_in_app.wallet.listener;

import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PSCheckoutResponse;

/**
 * Outcome of a wallet payment, as the transparent checkout's listener gets it.
 */
public interface PSCheckoutListener {

    void onSuccess(PSCheckoutResponse response);

    void onFailure(PSCheckoutResponse response);
}
