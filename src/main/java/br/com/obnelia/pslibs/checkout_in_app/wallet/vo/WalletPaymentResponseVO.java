/*
 * Holds a payment answer: transaction code, status and message, each read-only.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.vo;

/**
 * Answer of a payment: its transaction code and status.
 */
public class WalletPaymentResponseVO {

    /**
     * The status value of an approved payment, for comparison with getStatus().
     */
    public static final String APPROVED = "APPROVED";

    private String transactionCode;
    private String status;
    private String message;

    public String getTransactionCode() {
        return transactionCode;
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
