package br.com.obnelia.pslibs.checkout_in_app.register.util;

/**
 * The register screens' name for the ui string helpers (isEmpty).
 */
public class StringUtils extends br.com.obnelia.pslibs.ui.utils.StringUtils {
}
