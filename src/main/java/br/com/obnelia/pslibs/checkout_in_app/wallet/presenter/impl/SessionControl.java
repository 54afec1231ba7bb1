package br.com.obnelia.pslibs.checkout_in_app.wallet.presenter.impl;

import br.com.obnelia.pslibs.checkout_in_app.wallet.PSCheckoutWallet;
import br.com.obnelia.pslibs.checkout_in_app.wallet.bo.DataStorageApp;

public class SessionControl {

    /**
     * The code of an answer to a request whose session the server no longer knows.
     */
    public static final String SESSION_EXPIRED = "SESSION_EXPIRED";

    /**
     * True when either code says the session has expired: the session data is cleared (the e-mail
     * stays) and, when asked, the login screen opens. Any other code gives false.
     */
    public static boolean check(String errorCode, String operationErrorCode, boolean openLogin) {
        if (!SESSION_EXPIRED.equals(errorCode) && !SESSION_EXPIRED.equals(operationErrorCode)) {
            return false;
        }
        DataStorageApp.cleanAllData(PSCheckoutWallet.getScreenManager().getContext());
        if (openLogin) {
            PSCheckoutWallet.getScreenManager().login();
        }
        return true;
    }
}
