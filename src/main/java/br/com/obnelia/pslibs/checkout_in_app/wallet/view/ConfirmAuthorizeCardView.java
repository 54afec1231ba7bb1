/*
 * One callback for each outcome of confirming a card: error, cancel, success, register error,
 * refusal and timeout.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.view;

public interface ConfirmAuthorizeCardView {

    void onCardError();

    void onCardCancelled();

    void showDialogSuccess();

    void showRegisterCardError();

    void showRefusedCard();

    void showTimeOut();
}
