/*
 * The account-creation answer: the base error code and message plus a token.
 */
package br.com.obnelia.pslibs.checkout_in_app.register.vo;

public class CreateResponseVO extends BaseResponseVO {

    private String token;

    public String getToken() {
        return token;
    }
}
