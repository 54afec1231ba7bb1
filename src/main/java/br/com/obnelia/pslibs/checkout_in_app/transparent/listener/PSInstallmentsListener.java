/*
 * Gets the installment options for a card BIN and amount, or a failure as text only.
 */
package br.com.obnelia.pslibs.checkout_in_app.transparent.listener;

import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PSInstallmentsResponse;

public interface PSInstallmentsListener {

    void onSuccess(PSInstallmentsResponse response);

    void onFailure(String message);
}
