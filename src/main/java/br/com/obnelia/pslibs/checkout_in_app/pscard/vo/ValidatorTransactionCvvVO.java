package br.com.obnelia.pslibs.checkout_in_app.pscard.vo;

/**
 * Validation of the card of this token together with its CVV.
 */
public class ValidatorTransactionCvvVO extends ValidatorTransactionVO {

    private String cvv;

    public ValidatorTransactionCvvVO(String cardToken, String cvv) {
        super(cardToken);
        this.cvv = cvv;
    }
}
