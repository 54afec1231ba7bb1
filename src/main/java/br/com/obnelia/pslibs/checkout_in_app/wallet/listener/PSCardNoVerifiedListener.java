package br.com.obnelia.pslibs.checkout_in_app.wallet.listener;

/**
 * Outcome of the verification of a card that was not yet verified.
 */
public interface PSCardNoVerifiedListener {

    void onSuccess();

    void onFail();
}
