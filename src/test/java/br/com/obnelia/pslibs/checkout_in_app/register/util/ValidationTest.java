/*
 * Checks the static rules in Validation with pairs of accepted and refused inputs: CPF and CNPJ
 * check digits and lengths, full-name spacing, area-code and mobile-number patterns, and the
 * two-character minimum for an address.
 */
package br.com.obnelia.pslibs.checkout_in_app.register.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** U2: the document and field rules of the register screens. */
public class ValidationTest {

    @Test
    public void documentsNeedTheirCheckDigits() {
        assertTrue(Validation.validateCPF("52998224725"));
        // Same digits as the accepted CPF with only the last check digit changed, so this refusal
        // comes from the check digit alone.
        assertFalse(Validation.validateCPF("52998224726"));
        assertFalse("repeated digits pass the checksum but are refused", Validation.validateCPF("11111111111"));
        // Ten digits, one short of an eleven-digit CPF, is refused before any checksum matters.
        assertFalse(Validation.validateCPF("5299822472"));

        assertTrue(Validation.validateCNPJ("11222333000181"));
        assertFalse(Validation.validateCNPJ("11222333000182"));
        assertFalse(Validation.validateCNPJ("1122233300018"));
    }

    @Test
    public void nameAreaCodeAndMobileNumberFollowTheirPatterns() {
        assertTrue(Validation.isFullName("Ana Souza"));
        assertFalse(Validation.isFullName("Ana"));
        // A double space between the two names is refused even though both words are present.
        assertFalse(Validation.isFullName("Ana  Souza"));

        assertTrue(Validation.isAreaCode("11"));
        assertFalse(Validation.isAreaCode("10"));
        assertFalse(Validation.isAreaCode("01"));
        assertFalse(Validation.isAreaCode("111"));

        assertTrue(Validation.isMobilePhoneNumber("912345678"));
        assertFalse(Validation.isMobilePhoneNumber("312345678"));
        assertFalse(Validation.isMobilePhoneNumber("91234"));
    }

    @Test
    public void addressNeedsTwoCharacters() {
        assertTrue(Validation.isValidAddress("Av"));
        assertFalse(Validation.isValidAddress("A"));
    }
}
