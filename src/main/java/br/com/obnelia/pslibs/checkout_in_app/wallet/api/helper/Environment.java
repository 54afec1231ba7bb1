package br.com.obnelia.pslibs.checkout_in_app.wallet.api.helper;

/**
 * The environment the SDK runs against; PRODUCTION unless the configuration sets another.
 */
public enum Environment {
    PRODUCTION
}
