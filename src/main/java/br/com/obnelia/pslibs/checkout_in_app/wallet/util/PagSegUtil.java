/*
 * Answers whether a wallet session is open, judged only from the token saved on the device.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.util;

import android.content.Context;

import br.com.obnelia.pslibs.checkout_in_app.wallet.bo.DataStorageApp;

public class PagSegUtil {

    /**
     * Logged while a session token is stored.
     */
    public static boolean isLogged(Context context) {
        // An empty stored token counts as logged out; no request checks the token with the server.
        return StringUtils.isNotEmpty(DataStorageApp.getToken(context));
    }
}
