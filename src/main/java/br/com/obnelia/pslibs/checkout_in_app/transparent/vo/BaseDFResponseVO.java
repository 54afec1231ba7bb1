package br.com.obnelia.pslibs.checkout_in_app.transparent.vo;

/**
 * Answer of the DF token requests: the durable token, or the transient one that pays.
 */
public class BaseDFResponseVO extends br.com.obnelia.pslibs.checkout_in_app.pscard.vo.BaseDFResponseVO {

    private String transientToken;

    public String getTransientToken() {
        return transientToken;
    }
}
