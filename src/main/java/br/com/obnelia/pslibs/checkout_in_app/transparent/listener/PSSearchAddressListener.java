/*
 * Gets the address found for a postal code, or a failure described only by a message.
 */
package br.com.obnelia.pslibs.checkout_in_app.transparent.listener;

import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PostalCodeResponseVO;

public interface PSSearchAddressListener {

    void onSuccess(PostalCodeResponseVO response);

    void onFailure(String message);
}
