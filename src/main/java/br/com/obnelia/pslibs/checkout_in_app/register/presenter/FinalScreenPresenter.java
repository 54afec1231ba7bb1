/*
 * Sends the collected register data to the server to create the account under the config's
 * register type.
 */
package br.com.obnelia.pslibs.checkout_in_app.register.presenter;

import br.com.obnelia.pslibs.checkout_in_app.register.vo.RegisterConfig;
import br.com.obnelia.pslibs.checkout_in_app.register.vo.RegisterData;

public interface FinalScreenPresenter {
    void createRegisterRequest(RegisterData data, RegisterConfig config);
}
