/*
 * Sends the account creation request and maps its outcome onto FinalScreenView. registerSuccess
 * gets the body of a 2xx answer, registerFailed the error body's message, and registerError a call
 * that fails without an answer.
 */
package br.com.obnelia.pslibs.checkout_in_app.register.presenter.impl;

import br.com.obnelia.pslibs.checkout_in_app.register.SafePayRegister;
import br.com.obnelia.pslibs.checkout_in_app.register.presenter.FinalScreenPresenter;
import br.com.obnelia.pslibs.checkout_in_app.register.util.ErrorUtils;
import br.com.obnelia.pslibs.checkout_in_app.register.view.FinalScreenView;
import br.com.obnelia.pslibs.checkout_in_app.register.vo.CreateResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.register.vo.RegisterConfig;
import br.com.obnelia.pslibs.checkout_in_app.register.vo.RegisterData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FinalScreenPresenterImpl implements FinalScreenPresenter {

    private final FinalScreenView view;

    public FinalScreenPresenterImpl(FinalScreenView view) {
        this.view = view;
    }

    /**
     * Creates the account of the register type from the collected data: registerSuccess with the
     * answer (its token), registerFailed with the server's message, registerError with no answer.
     */
    @Override
    public void createRegisterRequest(RegisterData data, RegisterConfig config) {
        // The register type from the config goes into the query and the collected data into the
        // body. config must not be null, since its register type is read before the request is
        // built.
        SafePayRegister.getApi().createAccount(config.getRegisterType(), data).enqueue(new Callback<CreateResponseVO>() {
            @Override
            public void onResponse(Call<CreateResponseVO> call, Response<CreateResponseVO> response) {
                if (response.isSuccessful()) {
                    view.registerSuccess(response.body());
                } else {
                    // ErrorUtils reads the error body as a CreateResponseVO; only its message is
                    // passed on.
                    view.registerFailed(new Exception(new ErrorUtils<CreateResponseVO>().parseError(response).getMessage()));
                }
            }

            @Override
            public void onFailure(Call<CreateResponseVO> call, Throwable t) {
                // The throwable is wrapped so that the view always gets an Exception.
                view.registerError(new Exception(t));
            }
        });
    }
}
