package br.com.obnelia.pslibs.checkout_in_app.transparent.vo;

/**
 * The installment options asked for a total amount and a card brand.
 */
public class PSInstallmentRequest {

    private final String amount;
    private String cardBrand;

    public PSInstallmentRequest(String amount) {
        this.amount = amount;
    }

    public void setCardBrand(String cardBrand) {
        this.cardBrand = cardBrand;
    }
}
