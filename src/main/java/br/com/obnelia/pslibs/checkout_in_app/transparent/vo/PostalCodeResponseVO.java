package br.com.obnelia.pslibs.checkout_in_app.transparent.vo;

/**
 * The address of a postal code, as the register flow reads it.
 */
public class PostalCodeResponseVO extends br.com.obnelia.pslibs.checkout_in_app.register.vo.PostalCodeResponseVO {
}
