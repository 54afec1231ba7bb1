package br.com.obnelia.pslibs.checkout_in_app.transparent.listener;

/**
 * The wallet payment's listener, told also when a transparent default payment starts.
 */
public interface PSCheckoutListener extends br.com.obnelia.pslibs.checkout_in_app.wallet.listener.PSCheckoutListener {

    void onProcessing();
}
