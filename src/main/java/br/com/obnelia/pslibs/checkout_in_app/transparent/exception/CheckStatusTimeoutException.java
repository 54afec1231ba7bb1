package br.com.obnelia.pslibs.checkout_in_app.transparent.exception;

/**
 * The payment status was still waiting after the last status check.
 */
public class CheckStatusTimeoutException extends Exception {
}
