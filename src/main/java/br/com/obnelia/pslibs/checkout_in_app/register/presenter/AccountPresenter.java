/*
 * Asks the server whether an e-mail may be used for registration.
 */
package br.com.obnelia.pslibs.checkout_in_app.register.presenter;

public interface AccountPresenter {
    void validateMailOnServer(String email);
}
