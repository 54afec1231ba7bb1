/*
 * Looks up the address of a CEP on the server.
 */
package br.com.obnelia.pslibs.checkout_in_app.register.presenter;

public interface AddressPresenter {
    void searchPostalCode(String cep);
}
