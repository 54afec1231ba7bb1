/*
 * Callbacks for a postal code lookup: the address found, or one of two exception outcomes.
 */
package br.com.obnelia.pslibs.checkout_in_app.register.view;

import br.com.obnelia.pslibs.checkout_in_app.register.vo.PostalCodeResponseVO;

public interface AddressView {

    void onAddressSuccess(PostalCodeResponseVO address);

    void onAddressError(Exception e);

    void onAddressFailed(Exception e);
}
