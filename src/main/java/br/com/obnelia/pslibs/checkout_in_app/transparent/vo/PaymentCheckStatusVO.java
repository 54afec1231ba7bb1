/*
 * Carries the transaction code and seller of a payment status check; both are set after
 * construction and have no getters.
 */
package br.com.obnelia.pslibs.checkout_in_app.transparent.vo;

public class PaymentCheckStatusVO {

    private String transactionCode;
    private SellerVO seller;

    public void setTransactionCode(String transactionCode) {
        this.transactionCode = transactionCode;
    }

    public void setSellerVO(SellerVO seller) {
        this.seller = seller;
    }
}
