/*
 * Runs the e-mail check asynchronously through Retrofit and turns each outcome into one
 * AccountView callback. A 2xx answer, an error answer parsed by ErrorUtils and a call that fails
 * each get their own callback.
 */
package br.com.obnelia.pslibs.checkout_in_app.register.presenter.impl;

import br.com.obnelia.pslibs.checkout_in_app.register.SafePayRegister;
import br.com.obnelia.pslibs.checkout_in_app.register.presenter.AccountPresenter;
import br.com.obnelia.pslibs.checkout_in_app.register.util.ErrorUtils;
import br.com.obnelia.pslibs.checkout_in_app.register.view.AccountView;
import br.com.obnelia.pslibs.checkout_in_app.register.vo.BaseResponseVO;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountPresenterImpl implements AccountPresenter {

    private final AccountView view;

    public AccountPresenterImpl(AccountView view) {
        this.view = view;
    }

    /**
     * A free e-mail: onValidateMailSuccess; an e-mail the server refuses (in use: 2002, or 2008 on
     * the platform): onValidateMailFailed with its code; no answer: onValidateMailError.
     */
    @Override
    public void validateMailOnServer(String email) {
        // enqueue returns at once; exactly one of onResponse or onFailure runs later.
        SafePayRegister.getApi().validateEmail(email).enqueue(new Callback<BaseResponseVO>() {
            @Override
            public void onResponse(Call<BaseResponseVO> call, Response<BaseResponseVO> response) {
                if (response.isSuccessful()) {
                    view.onValidateMailSuccess(response.body());
                } else {
                    // The error body is read as a BaseResponseVO so that both the server's message
                    // and its error code reach the view.
                    BaseResponseVO error = new ErrorUtils<BaseResponseVO>().parseError(response);
                    view.onValidateMailFailed(new Exception(error.getMessage()), error.getErrorCode());
                }
            }

            @Override
            public void onFailure(Call<BaseResponseVO> call, Throwable t) {
                // onFailure covers calls that got no HTTP answer, such as network errors; the
                // cause is wrapped in a new Exception.
                view.onValidateMailError(new Exception(t));
            }
        });
    }
}
