/*
 * Builds a payment through PaymentBuilder, which writes straight into one PaymentVO and returns it
 * unchanged from build. Items accumulate in a list, while every other field keeps only its last
 * value. A field that is never set stays null.
 */
package br.com.obnelia.pslibs.checkout_in_app.transparent.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * A payment of the default form (card or boleto) with its buyer and items.
 */
public class PaymentVO {

    private String notificationURL;
    /**
     * Starts empty rather than null, so a payment built without items carries an empty list, and
     * items can append without a null check.
     */
    private List<ItemVO> items = new ArrayList<>();
    private SenderVO sender;
    private AddressVO shipping;
    private String currency;
    private String method;
    private String mode;
    private String extraAmount;
    private CreditCard creditCard;

    public static class PaymentBuilder {

        private final PaymentVO payment = new PaymentVO();

        public PaymentBuilder notificationURL(String notificationURL) {
            payment.notificationURL = notificationURL;
            return this;
        }

        /**
         * Adds one item to the payment.
         */
        public PaymentBuilder items(ItemVO item) {
            // Appends rather than replaces: calling items twice gives two entries, the same item
            // passed twice appears twice, and null is added as an entry too.
            payment.items.add(item);
            return this;
        }

        public PaymentBuilder sender(SenderVO sender) {
            payment.sender = sender;
            return this;
        }

        public PaymentBuilder shipping(AddressVO shipping) {
            payment.shipping = shipping;
            return this;
        }

        public PaymentBuilder currency(String currency) {
            payment.currency = currency;
            return this;
        }

        public PaymentBuilder method(String method) {
            payment.method = method;
            return this;
        }

        public PaymentBuilder mode(String mode) {
            payment.mode = mode;
            return this;
        }

        public PaymentBuilder extraAmount(String extraAmount) {
            payment.extraAmount = extraAmount;
            return this;
        }

        public PaymentBuilder creditCard(CreditCard creditCard) {
            payment.creditCard = creditCard;
            return this;
        }

        /**
         * Returns the builder's own instance, so further builder calls keep mutating it; use a new
         * builder for each payment.
         */
        public PaymentVO build() {
            return payment;
        }
    }
}
