package br.com.obnelia.pslibs.checkout_in_app.wallet.vo;

/**
 * The e-mail and password of a login, of a platform data request, or the e-mail alone of a
 * forgotten password.
 */
public class LoginVO {

    private final String email;
    private final String password;

    public LoginVO(String email, String password) {
        this.email = email;
        this.password = password;
    }
}
