package br.com.obnelia.pslibs.checkout_in_app.transparent.vo;

/**
 * The DF session's answer, as the card capture reads it.
 */
public class DFStartSessionResponseVO extends br.com.obnelia.pslibs.checkout_in_app.pscard.vo.DFStartSessionResponseVO {
}
