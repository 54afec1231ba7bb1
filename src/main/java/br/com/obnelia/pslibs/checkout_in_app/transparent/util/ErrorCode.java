package br.com.obnelia.pslibs.checkout_in_app.transparent.util;

/**
 * The failures of a transparent payment that the server's answer does not name: the code and
 * message that the listener gets.
 */
public enum ErrorCode {

    NETWORK_ERROR("NETWORK_ERROR", "Sem conexão com a internet"),
    CANCELED_PAYMENT("CANCELED_PAYMENT", "Pagamento cancelado"),
    TIMEOUT_ERRROR("TIMEOUT_ERROR", "O pagamento não foi confirmado a tempo"),
    FAILURE_CARD_BRAND("FAILURE_CARD_BRAND", "Bandeira do cartão não encontrada"),
    UNKNOWN_ERROR("UNKNOWN_ERROR", "Erro desconhecido");

    private final String code;
    private final String message;

    ErrorCode(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
