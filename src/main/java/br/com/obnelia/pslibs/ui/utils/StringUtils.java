package br.com.obnelia.pslibs.ui.utils;

public class StringUtils {

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /**
     * Pads value on the left with the start of pattern, up to the pattern's length. For example,
     * lpad("000", "5") gives "005". A value as long as the pattern or longer is returned as it is.
     */
    public static String lpad(String pattern, String value) {
        return pattern.substring(0, Math.max(0, pattern.length() - value.length())) + value;
    }
}
