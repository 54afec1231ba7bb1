/*
 * Callbacks for creating the account: the answer with its token, or one of two exception outcomes.
 */
package br.com.obnelia.pslibs.checkout_in_app.register.view;

import br.com.obnelia.pslibs.checkout_in_app.register.vo.CreateResponseVO;

public interface FinalScreenView {

    void registerSuccess(CreateResponseVO response);

    void registerError(Exception e);

    void registerFailed(Exception e);
}
