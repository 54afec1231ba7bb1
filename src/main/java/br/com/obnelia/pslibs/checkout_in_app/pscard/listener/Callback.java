package br.com.obnelia.pslibs.checkout_in_app.pscard.listener;

/**
 * Outcome of a card request, as ResponseListener sorts it.
 */
public interface Callback<T> {

    void onSuccess(T response);

    /**
     * The server answered, but not with success: an HTTP status or the operation's status.
     */
    void onFail(String errorCode, String message);

    /**
     * No answer: the request could not be made or read.
     */
    void onError(Exception exception);
}
