package br.com.obnelia.pslibs.checkout_in_app.wallet.vo;

/**
 * Answer of a login: the session token and the names of the account, or, for an account that the
 * platform knows but the wallet does not, the status REGISTERED_ON_PLATFORM_ONLY and no token.
 */
public class Credentials {

    private String token;
    private String status;
    private String displayName;
    private String userName;

    public String getToken() {
        return token;
    }

    public String getStatus() {
        return status;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getUserName() {
        return userName;
    }
}
