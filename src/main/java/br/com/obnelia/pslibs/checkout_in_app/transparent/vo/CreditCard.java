package br.com.obnelia.pslibs.checkout_in_app.transparent.vo;

/**
 * The card of a default payment: its transient token, installment, holder and billing address.
 */
public class CreditCard {

    private final String token;
    private final InstallmentVO installment = new InstallmentVO();
    private final CreditCardHolder holder;
    private final AddressVO billingAddress;

    public CreditCard(String token, int quantity, double amount, CreditCardHolder holder, AddressVO billingAddress) {
        this.token = token;
        this.installment.setQuantity(quantity);
        this.installment.setAmount(amount);
        this.holder = holder;
        this.billingAddress = billingAddress;
    }
}
