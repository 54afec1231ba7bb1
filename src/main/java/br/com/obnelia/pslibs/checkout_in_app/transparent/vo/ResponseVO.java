package br.com.obnelia.pslibs.checkout_in_app.transparent.vo;

/**
 * An error answer: the server's code and message, as the register flow reads them.
 */
public class ResponseVO extends br.com.obnelia.pslibs.checkout_in_app.register.vo.BaseResponseVO {
}
