package br.com.obnelia.pslibs.checkout_in_app.pscard.vo;

/**
 * Asks for the state of an earlier validation by its pre-approval code.
 */
public class PreApprovalCodeVO {

    private String preApprovalCode;

    public PreApprovalCodeVO(String preApprovalCode) {
        this.preApprovalCode = preApprovalCode;
    }
}
