/*
 * The two outcomes an OperationResult status can name.
 */
package br.com.obnelia.pslibs.checkout_in_app.pscard.vo.helper;

public enum OperationResultStatus {
    OK,
    ERROR
}
