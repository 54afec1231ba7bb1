package br.com.obnelia.pslibs.checkout_in_app.transparent.exception;

/**
 * The card's BIN has no brand. Unchecked, as it is thrown inside the Rx chain steps.
 */
public class InvalidCardException extends RuntimeException {
}
