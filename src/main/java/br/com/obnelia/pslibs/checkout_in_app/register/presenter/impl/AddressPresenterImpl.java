/*
 * Looks up a CEP asynchronously and reports the outcome to AddressView. A 2xx answer passes on the
 * parsed body, an error answer the message of its error body, and a call with no answer its cause.
 */
package br.com.obnelia.pslibs.checkout_in_app.register.presenter.impl;

import br.com.obnelia.pslibs.checkout_in_app.register.SafePayRegister;
import br.com.obnelia.pslibs.checkout_in_app.register.presenter.AddressPresenter;
import br.com.obnelia.pslibs.checkout_in_app.register.util.ErrorUtils;
import br.com.obnelia.pslibs.checkout_in_app.register.view.AddressView;
import br.com.obnelia.pslibs.checkout_in_app.register.vo.PostalCodeResponseVO;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddressPresenterImpl implements AddressPresenter {

    private final AddressView view;

    public AddressPresenterImpl(AddressView view) {
        this.view = view;
    }

    /**
     * A known CEP: onAddressSuccess with its address; an unknown one: onAddressFailed; no answer:
     * onAddressError.
     */
    @Override
    public void searchPostalCode(String cep) {
        // The CEP goes into the URL path. enqueue returns at once, and exactly one callback runs
        // later.
        SafePayRegister.getApi().searchPostalCode(cep).enqueue(new Callback<PostalCodeResponseVO>() {
            @Override
            public void onResponse(Call<PostalCodeResponseVO> call, Response<PostalCodeResponseVO> response) {
                if (response.isSuccessful()) {
                    view.onAddressSuccess(response.body());
                } else {
                    // Only the error body's message is kept, wrapped in a new Exception; unlike
                    // the e-mail check, no error code reaches the view.
                    view.onAddressFailed(new Exception(new ErrorUtils<PostalCodeResponseVO>().parseError(response).getMessage()));
                }
            }

            @Override
            public void onFailure(Call<PostalCodeResponseVO> call, Throwable t) {
                view.onAddressError(new Exception(t));
            }
        });
    }
}
