package br.com.obnelia.pslibs.checkout_in_app.wallet.vo;

/**
 * A payment with a verified card of the account, named by its pre-approval code.
 */
public class WalletPaymentVO {

    private final SellerVO seller;
    private final String preApprovalCode;
    private final Double amount;
    private final String description;

    public WalletPaymentVO(SellerVO seller, String preApprovalCode, Double amount, String description) {
        this.seller = seller;
        this.preApprovalCode = preApprovalCode;
        this.amount = amount;
        this.description = description;
    }
}
