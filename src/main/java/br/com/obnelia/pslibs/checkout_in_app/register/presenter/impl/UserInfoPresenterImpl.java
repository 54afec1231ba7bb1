/*
 * Validates a CNPJ or a CPF through two methods that differ only in endpoint and view callbacks. A
 * 2xx answer goes to the success callback with the parsed body, an error answer to the failed
 * callback through errorOf, and a call with no answer to the error callback. The two checks hold
 * no shared state, so both can be in flight at once.
 */
package br.com.obnelia.pslibs.checkout_in_app.register.presenter.impl;

import br.com.obnelia.pslibs.checkout_in_app.register.SafePayRegister;
import br.com.obnelia.pslibs.checkout_in_app.register.presenter.UserInfoPresenter;
import br.com.obnelia.pslibs.checkout_in_app.register.util.ErrorUtils;
import br.com.obnelia.pslibs.checkout_in_app.register.view.UserInfoView;
import br.com.obnelia.pslibs.checkout_in_app.register.vo.DocumentValidationResponseVO;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserInfoPresenterImpl implements UserInfoPresenter {

    private final UserInfoView view;

    public UserInfoPresenterImpl(UserInfoView view) {
        this.view = view;
    }

    /**
     * The CNPJ's linked e-mails: onCnpjSuccess; refused: onCnpjFailed with the server's message;
     * no answer: onCnpjError.
     */
    @Override
    public void validateCnpjOnServer(String cnpj) {
        // The document goes into the URL path. enqueue returns at once, and exactly one callback
        // runs later.
        SafePayRegister.getApi().validateCnpj(cnpj).enqueue(new Callback<DocumentValidationResponseVO>() {
            @Override
            public void onResponse(Call<DocumentValidationResponseVO> call, Response<DocumentValidationResponseVO> response) {
                if (response.isSuccessful()) {
                    view.onCnpjSuccess(response.body());
                } else {
                    view.onCnpjFailed(errorOf(response));
                }
            }

            @Override
            public void onFailure(Call<DocumentValidationResponseVO> call, Throwable t) {
                // The cause is wrapped in a new Exception for the view.
                view.onCnpjError(new Exception(t));
            }
        });
    }

    /**
     * The same for a CPF.
     */
    @Override
    public void validateCpfOnServer(String cpf) {
        SafePayRegister.getApi().validateCpf(cpf).enqueue(new Callback<DocumentValidationResponseVO>() {
            @Override
            public void onResponse(Call<DocumentValidationResponseVO> call, Response<DocumentValidationResponseVO> response) {
                if (response.isSuccessful()) {
                    view.onCpfSuccess(response.body());
                } else {
                    view.onCpfFailed(errorOf(response));
                }
            }

            @Override
            public void onFailure(Call<DocumentValidationResponseVO> call, Throwable t) {
                view.onCpfError(new Exception(t));
            }
        });
    }

    /**
     * Shared by both checks: reads the error body as a DocumentValidationResponseVO through
     * ErrorUtils and keeps only its message, so the view sees the server's text but no error code.
     */
    private Exception errorOf(Response<DocumentValidationResponseVO> response) {
        return new Exception(new ErrorUtils<DocumentValidationResponseVO>().parseError(response).getMessage());
    }
}
