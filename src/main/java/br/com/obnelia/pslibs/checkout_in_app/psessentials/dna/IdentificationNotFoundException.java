/*
 * A checked exception with no message or fields of its own.
 */
package br.com.obnelia.pslibs.checkout_in_app.psessentials.dna;

public class IdentificationNotFoundException extends Exception {
}
