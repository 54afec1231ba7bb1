/*
 * Callbacks for an e-mail check: the server's answer, an exception, or an exception with a
 * response code.
 */
package br.com.obnelia.pslibs.checkout_in_app.register.view;

import br.com.obnelia.pslibs.checkout_in_app.register.vo.BaseResponseVO;

public interface AccountView {

    void onValidateMailSuccess(BaseResponseVO result);

    void onValidateMailError(Exception e);

    void onValidateMailFailed(Exception exception, String responseCode);
}
