package br.com.obnelia.pslibs.checkout_in_app.wallet.vo;

/**
 * A wallet payment: the amount and its description; the card is the wallet's.
 */
public class PSCheckoutRequest {

    private final Double amountPayment;
    private final String descriptionPayment;

    public PSCheckoutRequest(Double amountPayment, String descriptionPayment) {
        this.amountPayment = amountPayment;
        this.descriptionPayment = descriptionPayment;
    }

    public Double getAmountPayment() {
        return amountPayment;
    }

    public String getDescriptionPayment() {
        return descriptionPayment;
    }
}
