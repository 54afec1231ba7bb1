package br.com.obnelia.pslibs.checkout_in_app.wallet.vo;

/**
 * A card of the account: what may be shown of it, its token and, once verified, its pre-approval
 * code.
 */
public class CreditCardVO {

    private String preApprovalCode;
    private boolean verified;
    private String operator;
    private String holderNumber;
    private String holderName;
    private String expirationDate;
    private String codTemplate;
    private String cardToken;

    public String getPreApprovalCode() {
        return preApprovalCode;
    }

    public boolean isVerified() {
        return verified;
    }

    public String getOperator() {
        return operator;
    }

    public String getHolderNumber() {
        return holderNumber;
    }

    public String getHolderName() {
        return holderName;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public String getCodTemplate() {
        return codTemplate;
    }

    public String getCardToken() {
        return cardToken;
    }
}
