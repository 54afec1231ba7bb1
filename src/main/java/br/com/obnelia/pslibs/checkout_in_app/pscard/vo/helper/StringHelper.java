package br.com.obnelia.pslibs.checkout_in_app.pscard.vo.helper;

public class StringHelper {

    /**
     * True when the value has a character other than white space.
     */
    public static boolean isNotBlank(String value) {
        return value != null && value.trim().length() > 0;
    }
}
