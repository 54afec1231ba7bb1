/*
 * Holds the settings a host gives the SDK. The seller's e-mail, token and container id are fixed
 * at construction, while the environment is set afterwards.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.util;

import br.com.obnelia.pslibs.checkout_in_app.wallet.api.helper.Environment;

/**
 * The seller, the id of the host's view where the SDK shows its screens, and the environment.
 */
public class PSCheckoutConfig {

    private final String sellerEmail;
    private final String sellerToken;
    private final int container;
    /**
     * Null until setEnvironment is called; of all the fields, only this one can change after
     * construction.
     */
    private Environment environment;

    public PSCheckoutConfig(String sellerEmail, String sellerToken, int container) {
        this.sellerEmail = sellerEmail;
        this.sellerToken = sellerToken;
        this.container = container;
    }

    public String getSellerEmail() {
        return sellerEmail;
    }

    public String getSellerToken() {
        return sellerToken;
    }

    public int getContainer() {
        return container;
    }

    public Environment getEnvironment() {
        return environment;
    }

    public void setEnvironment(Environment environment) {
        this.environment = environment;
    }
}
