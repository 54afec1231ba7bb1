/*
 * Holds one item's amount, description and quantity, fixed at construction; the quantity is text
 * and the amount a boxed Double.
 */
package br.com.obnelia.pslibs.checkout_in_app.transparent.vo;

public class ItemVO {

    private final Double amount;
    private final String description;
    private final String quantity;

    public ItemVO(Double amount, String description, String quantity) {
        this.amount = amount;
        this.description = description;
        this.quantity = quantity;
    }
}
