package br.com.obnelia.pslibs.checkout_in_app.register.vo;

/**
 * A register answer; an error answer carries the server's code and message.
 */
public class BaseResponseVO {

    private String errorCode;
    private String message;

    public String getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
