/*
 * Gets the server's answer to a boleto request, or the exception that ended it.
 */
package br.com.obnelia.pslibs.checkout_in_app.transparent.listener;

import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PaymentResponseVO;

public interface PSBilletListener {

    void onSuccess(PaymentResponseVO paymentResponseVO);

    void onFailure(Exception e);
}
