package br.com.obnelia.pslibs.checkout_in_app.transparent.vo;

/**
 * Outcome of a payment: with SUCCESS the code is the transaction's, with FAIL the error's.
 */
public class PSCheckoutResponse {

    public enum Status {
        SUCCESS,
        FAIL
    }

    private final Status status;
    private final String code;
    private final String message;

    public PSCheckoutResponse(Status status, String code, String message) {
        this.status = status;
        this.code = code;
        this.message = message;
    }

    public Status getStatus() {
        return status;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
