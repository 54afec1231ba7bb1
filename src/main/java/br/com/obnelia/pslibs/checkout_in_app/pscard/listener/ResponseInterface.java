/*
 * Implemented by answer bodies, so that ResponseListener can reject a successful HTTP reply whose
 * isSuccess is false.
 */
package br.com.obnelia.pslibs.checkout_in_app.pscard.listener;

import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.OperationResult;

public interface ResponseInterface {

    OperationResult getOperationResult();

    boolean isSuccess();
}
