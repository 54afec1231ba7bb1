package br.com.obnelia.pslibs.checkout_in_app.transparent.vo;

/**
 * The DF public key, as the card capture reads it.
 */
public class ModulusExponentVO extends br.com.obnelia.pslibs.checkout_in_app.pscard.vo.ModulusExponentVO {
}
