package br.com.obnelia.pslibs.checkout_in_app.transparent.vo;

/**
 * The status of a payment, as the status check answers it.
 */
public class PaymentCheckStatusResponseVO {

    public enum Status {
        AVAILABLE,
        APPROVED,
        CANCELLED,
        WAITING_PAYMENT
    }

    private Status status;

    public Status getStatus() {
        return status;
    }
}
