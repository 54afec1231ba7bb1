package br.com.obnelia.pslibs.checkout_in_app.pscard.vo;

/**
 * Asks the server to validate the card of this token.
 */
public class ValidatorTransactionVO {

    private String cardToken;

    public ValidatorTransactionVO(String cardToken) {
        this.cardToken = cardToken;
    }
}
