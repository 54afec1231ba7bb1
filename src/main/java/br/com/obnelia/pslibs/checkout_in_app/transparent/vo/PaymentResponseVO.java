package br.com.obnelia.pslibs.checkout_in_app.transparent.vo;

/**
 * A payment or boleto created: its transaction code, and a boleto's download link.
 */
public class PaymentResponseVO {

    private String code;
    private String paymentLink;

    public String getCode() {
        return code;
    }

    public String getPaymentLink() {
        return paymentLink;
    }
}
