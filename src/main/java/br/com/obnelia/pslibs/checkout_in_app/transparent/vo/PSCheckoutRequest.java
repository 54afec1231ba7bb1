/*
 * Holds a gateway payment's raw card number, expiry, CVV, amount, description, installment count
 * and item quantity as plain mutable fields. Setters store their values unchanged and return this
 * for chaining, and getters return them as set. Nothing is validated, so an unset string or amount
 * reads as null and installments reads as 0.
 */
package br.com.obnelia.pslibs.checkout_in_app.transparent.vo;

/**
 * A gateway payment: the card, the amount and its description, the installments and the item
 * quantity. Built by chaining setters, each of which returns this.
 */
public class PSCheckoutRequest {

    /**
     * The card data is held as strings, so leading zeros in the month or the CVV survive.
     */
    private String creditCard;
    private String expMonth;
    private String expYear;
    private String cvv;
    private Double amountPayment;
    private String descriptionPayment;
    /**
     * Installments is an int and quantity a String, so the two counts differ in type and default:
     * 0 versus null.
     */
    private int installments;
    private String quantity;

    public PSCheckoutRequest setCreditCard(String creditCard) {
        this.creditCard = creditCard;
        return this;
    }

    public PSCheckoutRequest setExpMonth(String expMonth) {
        this.expMonth = expMonth;
        return this;
    }

    public PSCheckoutRequest setExpYear(String expYear) {
        this.expYear = expYear;
        return this;
    }

    public PSCheckoutRequest setCvv(String cvv) {
        this.cvv = cvv;
        return this;
    }

    public PSCheckoutRequest setAmountPayment(Double amountPayment) {
        this.amountPayment = amountPayment;
        return this;
    }

    public PSCheckoutRequest setDescriptionPayment(String descriptionPayment) {
        this.descriptionPayment = descriptionPayment;
        return this;
    }

    public PSCheckoutRequest setInstallments(int installments) {
        this.installments = installments;
        return this;
    }

    public PSCheckoutRequest setQuantity(String quantity) {
        this.quantity = quantity;
        return this;
    }

    public String getCreditCard() {
        return creditCard;
    }

    public String getExpMonth() {
        return expMonth;
    }

    public String getExpYear() {
        return expYear;
    }

    public String getCvv() {
        return cvv;
    }

    public Double getAmountPayment() {
        return amountPayment;
    }

    public String getDescriptionPayment() {
        return descriptionPayment;
    }

    public int getInstallments() {
        return installments;
    }

    public String getQuantity() {
        return quantity;
    }
}
