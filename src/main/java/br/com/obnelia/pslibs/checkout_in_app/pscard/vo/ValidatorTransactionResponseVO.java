package br.com.obnelia.pslibs.checkout_in_app.pscard.vo;

/**
 * The outcome of a validation: its status (APPROVED, REFUSED, or still waiting for the issuer),
 * the pre-approval code it goes by and the server's message.
 */
public class ValidatorTransactionResponseVO extends BaseResponseVO {

    public static final String APPROVED = "APPROVED";
    public static final String REFUSED = "REFUSED";

    private String status;
    private String preApprovalCode;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getPreApprovalCode() {
        return preApprovalCode;
    }

    public String getMessage() {
        return message;
    }
}
