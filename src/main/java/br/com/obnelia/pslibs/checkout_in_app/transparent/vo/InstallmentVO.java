package br.com.obnelia.pslibs.checkout_in_app.transparent.vo;

/**
 * An installment option: how many, and the amount of each.
 */
public class InstallmentVO {

    private int quantity;
    private double amount;

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
}
