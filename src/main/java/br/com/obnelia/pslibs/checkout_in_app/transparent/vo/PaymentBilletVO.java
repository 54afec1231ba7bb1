/*
 * Assembles a boleto request through its nested builder, which fills one instance field by field
 * and hands that same instance back from build.
 */
package br.com.obnelia.pslibs.checkout_in_app.transparent.vo;

/**
 * The boleto request: the seller, the device id and the payment.
 */
public class PaymentBilletVO {

    /**
     * Only the nested builder can set these private fields, and there are no getters.
     */
    private SellerVO seller;
    private String hashDna;
    private PaymentVO payment;

    public static class PaymentBilletBuilder {

        /**
         * Each builder owns one instance, and build returns it without copying. Setter calls made
         * after build therefore still change the returned request, and a second build returns the
         * same object.
         */
        private final PaymentBilletVO billet = new PaymentBilletVO();

        public PaymentBilletBuilder seller(SellerVO seller) {
            billet.seller = seller;
            return this;
        }

        public PaymentBilletBuilder hashDna(String hashDna) {
            billet.hashDna = hashDna;
            return this;
        }

        public PaymentBilletBuilder payment(PaymentVO payment) {
            billet.payment = payment;
            return this;
        }

        public PaymentBilletVO build() {
            return billet;
        }
    }
}
