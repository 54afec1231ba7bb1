package br.com.obnelia.pslibs.checkout_in_app.transparent.exception;

/**
 * The status check answered that the payment was cancelled.
 */
public class PaymentCanceledException extends Exception {
}
