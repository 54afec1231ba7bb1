package br.com.obnelia.pslibs.checkout_in_app.wallet.vo;

/**
 * A wallet payment: the amount and its description; the card is the wallet's.
 */
public class PSCheckoutRequest extends br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PSCheckoutRequest {

    public PSCheckoutRequest(Double amountPayment, String descriptionPayment) {
        setAmountPayment(amountPayment).setDescriptionPayment(descriptionPayment);
    }
}
