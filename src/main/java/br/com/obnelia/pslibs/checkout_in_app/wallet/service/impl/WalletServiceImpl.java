/*
 * Implements the wallet requests over Retrofit. Each method wraps its arguments in a request body,
 * enqueues the call on the API built by Configuration, and adapts Retrofit's callback to the
 * wallet Callback through Answer. The three outcomes are kept apart, so callers can tell a server
 * refusal, with its error code as used for session expiry, from a request that never got an
 * answer.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.service.impl;

import br.com.obnelia.pslibs.checkout_in_app.register.util.ErrorUtils;
import br.com.obnelia.pslibs.checkout_in_app.register.vo.BaseResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.wallet.api.Configuration;
import br.com.obnelia.pslibs.checkout_in_app.wallet.api.WalletApi;
import br.com.obnelia.pslibs.checkout_in_app.wallet.listener.Callback;
import br.com.obnelia.pslibs.checkout_in_app.wallet.service.WalletService;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.CardsOneClickResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.CardsOneClickVO;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.Credentials;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.LoginVO;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.PlatformDataResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.WalletPaymentResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.WalletPaymentVO;

import retrofit2.Call;
import retrofit2.Response;

public class WalletServiceImpl implements WalletService {

    /**
     * Built when the service is created; the shown callers create a new service for each request.
     */
    private final WalletApi api = new Configuration().getApi();

    @Override
    public void login(String email, String password, Callback<Credentials> callback) {
        api.login(new LoginVO(email, password)).enqueue(new Answer<>(callback));
    }

    @Override
    public void forgotPassword(String email, Callback<Void> callback) {
        // The reminder needs only the e-mail, so the password slot of LoginVO is null.
        api.forgotPassword(new LoginVO(email, null)).enqueue(new Answer<>(callback));
    }

    @Override
    public void platformData(String email, String password, Callback<PlatformDataResponseVO> callback) {
        // Platform data is asked for with the same e-mail and password body as a login.
        api.platformData(new LoginVO(email, password)).enqueue(new Answer<>(callback));
    }

    @Override
    public void getListCards(String token, CardsOneClickVO cardsOneClickVO, Callback<CardsOneClickResponseVO> callback) {
        // The session token travels beside the body, which names the seller.
        api.listCards(token, cardsOneClickVO).enqueue(new Answer<>(callback));
    }

    @Override
    public void pay(String token, WalletPaymentVO payment, Callback<WalletPaymentResponseVO> callback) {
        api.pay(token, payment).enqueue(new Answer<>(callback));
    }

    /**
     * A 2xx answer goes to onSuccess; an error answer to onFailed with the server's message and
     * code; no answer to onError.
     */
    private static class Answer<T> implements retrofit2.Callback<T> {

        private final Callback<T> callback;

        Answer(Callback<T> callback) {
            this.callback = callback;
        }

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            if (response.isSuccessful()) {
                // A 2xx answer with no content hands null to onSuccess, which is what
                // forgotPassword's Void callback gets.
                callback.onSuccess(response.body());
            } else {
                // The error body is parsed into the common register response to read its message
                // and code; the code reaches onFailed unchanged, where callers test it for
                // SESSION_EXPIRED.
                BaseResponseVO error = new ErrorUtils<T>().parseError(response);
                callback.onFailed(new Exception(error.getMessage()), error.getErrorCode());
            }
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            // Network or conversion failures: the throwable is wrapped as the cause, and no server
            // code is given.
            callback.onError(new Exception(t));
        }
    }
}
