package br.com.obnelia.pslibs.checkout_in_app.pscard.listener;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Hands a Retrofit answer to a card Callback: a successful status whose body, when it is a
 * ResponseInterface, says success goes to onSuccess; any other answer to onFail; no answer to
 * onError.
 */
public class ResponseListener<T> implements retrofit2.Callback<T> {

    private final Callback<T> callback;

    public ResponseListener(Callback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        T body = response.body();
        if (!response.isSuccessful() || body == null) {
            callback.onFail(String.valueOf(response.code()), response.message());
        } else if (body instanceof ResponseInterface && !((ResponseInterface) body).isSuccess()) {
            callback.onFail(((ResponseInterface) body).getOperationResult().getStatus(), response.message());
        } else {
            callback.onSuccess(body);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        callback.onError(t instanceof Exception ? (Exception) t : new Exception(t));
    }
}
