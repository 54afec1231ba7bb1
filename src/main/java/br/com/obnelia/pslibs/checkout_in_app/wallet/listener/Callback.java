package br.com.obnelia.pslibs.checkout_in_app.wallet.listener;

/**
 * Outcome of a wallet request.
 */
public interface Callback<T> {

    void onSuccess(T result);

    /**
     * No answer: the request could not be made or read.
     */
    void onError(Exception e);

    /**
     * The server refused the request: its message in the exception, and its error code.
     */
    void onFailed(Exception e, String code);
}
