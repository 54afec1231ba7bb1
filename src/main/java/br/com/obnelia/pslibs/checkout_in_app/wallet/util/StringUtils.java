package br.com.obnelia.pslibs.checkout_in_app.wallet.util;

/**
 * The ui string helpers, with their negation.
 */
public class StringUtils extends br.com.obnelia.pslibs.ui.utils.StringUtils {

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }
}
