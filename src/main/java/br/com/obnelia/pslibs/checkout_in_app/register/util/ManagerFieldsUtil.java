package br.com.obnelia.pslibs.checkout_in_app.register.util;

/**
 * Splits an unmasked phone number: the area code (DDD) is its first two digits.
 */
public class ManagerFieldsUtil {

    public static String extractDDD(String phone) {
        return phone.substring(0, 2);
    }

    public static String extractPhoneNumber(String phone) {
        return phone.substring(2);
    }
}
