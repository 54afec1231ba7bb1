package br.com.obnelia.pslibs.checkout_in_app.pscard.vo;

/**
 * The state of a validation looked up by its pre-approval code; the same answer as the validation.
 */
public class PreApprovalCodeResponseVO extends ValidatorTransactionResponseVO {
}
