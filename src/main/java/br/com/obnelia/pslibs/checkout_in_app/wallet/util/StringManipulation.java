package br.com.obnelia.pslibs.checkout_in_app.wallet.util;

public class StringManipulation {

    /**
     * Each '#' of the pattern takes the next character of the value; other pattern characters are
     * kept. It stops when the value runs out. Example: "12345678909" with "###.###.###-##" gives
     * "123.456.789-09".
     */
    public static String mask(String value, String pattern) {
        StringBuilder masked = new StringBuilder();
        int next = 0;
        for (int i = 0; i < pattern.length() && next < value.length(); i++) {
            masked.append(pattern.charAt(i) == '#' ? value.charAt(next++) : pattern.charAt(i));
        }
        return masked.toString();
    }
}
