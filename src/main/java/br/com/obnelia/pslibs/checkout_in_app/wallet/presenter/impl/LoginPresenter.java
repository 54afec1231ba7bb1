/*
 * Wraps WalletService's login, forgotten-password and platform-data calls and turns each outcome
 * into one LoginListener call. A server refusal (onFailed) passes the exception's message on. A
 * missing answer (onError) is replaced by the localized network-error string, so the listener gets
 * text either way. Only a login that returns a token writes anything to storage.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.presenter.impl;

import android.content.Context;

import br.com.obnelia.pslibs.checkout_in_app.R;
import br.com.obnelia.pslibs.checkout_in_app.wallet.bo.DataStorageApp;
import br.com.obnelia.pslibs.checkout_in_app.wallet.listener.Callback;
import br.com.obnelia.pslibs.checkout_in_app.wallet.service.WalletService;
import br.com.obnelia.pslibs.checkout_in_app.wallet.service.impl.WalletServiceImpl;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.Credentials;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.PlatformDataResponseVO;

/**
 * Login, forgotten password and platform data on the server; each outcome goes to the listener.
 */
public class LoginPresenter {

    public interface LoginListener {

        void onLoginSuccess(Credentials credentials);

        /**
         * The server refused the e-mail and password.
         */
        void onLoginFail(String errorMessage);

        /**
         * No answer from the server.
         */
        void onLoginError(String errorMessage);

        void onLoginForgotPasswordSuccess();

        void onLoginForgotPasswordError(String errorMessage);

        void onCompleteRegister(PlatformDataResponseVO platformDataResponseVO);
    }

    private final Context context;
    private final LoginListener listener;
    /**
     * Each presenter creates its own service instance.
     */
    private final WalletService service = new WalletServiceImpl();

    public LoginPresenter(Context context, LoginListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * A login that opens a session stores its token, the e-mail and the names before the listener
     * hears of it.
     */
    public void login(final String email, String password) {
        service.login(email, password, new Callback<Credentials>() {
            @Override
            public void onSuccess(Credentials credentials) {
                // A login answer without a token still reaches onLoginSuccess, but nothing is
                // stored, so no saved value is overwritten.
                if (credentials.getToken() != null) {
                    DataStorageApp.setToken(context, credentials.getToken());
                    // The e-mail is stored exactly as typed; the parameter is final so that the
                    // anonymous callback can capture it.
                    DataStorageApp.setEmail(context, email);
                    DataStorageApp.setDisplayNameTitle(context, credentials.getDisplayName());
                    DataStorageApp.setUserName(context, credentials.getUserName());
                }
                listener.onLoginSuccess(credentials);
            }

            @Override
            public void onError(Exception e) {
                // The exception is dropped, and the listener gets the network-error text instead.
                listener.onLoginError(context.getString(R.string.error_network));
            }

            @Override
            public void onFailed(Exception e, String code) {
                // The error code is ignored; only the exception's message reaches the listener.
                listener.onLoginFail(e.getMessage());
            }
        });
    }

    public void forgotPassword(String email) {
        service.forgotPassword(email, new Callback<Void>() {
            @Override
            public void onSuccess(Void result) {
                listener.onLoginForgotPasswordSuccess();
            }

            @Override
            public void onError(Exception e) {
                listener.onLoginForgotPasswordError(context.getString(R.string.error_network));
            }

            @Override
            public void onFailed(Exception e, String code) {
                // Both failure kinds share one callback and differ only in the text.
                listener.onLoginForgotPasswordError(e.getMessage());
            }
        });
    }

    /**
     * Success goes to onCompleteRegister, but failures reuse the login callbacks, so the listener
     * cannot tell them apart from a login failure by the callback alone.
     */
    public void platformData(String email, String password) {
        service.platformData(email, password, new Callback<PlatformDataResponseVO>() {
            @Override
            public void onSuccess(PlatformDataResponseVO result) {
                listener.onCompleteRegister(result);
            }

            @Override
            public void onError(Exception e) {
                listener.onLoginError(context.getString(R.string.error_network));
            }

            @Override
            public void onFailed(Exception e, String code) {
                listener.onLoginFail(e.getMessage());
            }
        });
    }
}
