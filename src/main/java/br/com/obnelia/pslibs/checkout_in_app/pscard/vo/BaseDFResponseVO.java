package br.com.obnelia.pslibs.checkout_in_app.pscard.vo;

/**
 * Answer of the DF token requests.
 */
public class BaseDFResponseVO {

    private String durableToken;

    public String getDurableToken() {
        return durableToken;
    }
}
