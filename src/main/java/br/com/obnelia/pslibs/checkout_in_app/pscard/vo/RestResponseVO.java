package br.com.obnelia.pslibs.checkout_in_app.pscard.vo;

/**
 * Root of the answers of the card API.
 */
public class RestResponseVO {
}
