/*
 * Assembles the default card payment request through its nested builder, which writes into one
 * instance and returns that same instance from build.
 */
package br.com.obnelia.pslibs.checkout_in_app.transparent.vo;

/**
 * The default card payment request: the seller, the device id and the payment.
 */
public class PaymentTransparentDefaultVO {

    /**
     * Only the nested builder writes these private fields; a field it never sets stays null.
     */
    private SellerVO seller;
    private String hashDna;
    private PaymentVO payment;

    public static class PaymentTransparentDefaultBuilder {

        /**
         * There is one instance per builder and build hands it over uncopied, so reusing the
         * builder after build mutates the request already returned.
         */
        private final PaymentTransparentDefaultVO request = new PaymentTransparentDefaultVO();

        public PaymentTransparentDefaultBuilder seller(SellerVO seller) {
            request.seller = seller;
            return this;
        }

        public PaymentTransparentDefaultBuilder hashDna(String hashDna) {
            request.hashDna = hashDna;
            return this;
        }

        public PaymentTransparentDefaultBuilder payment(PaymentVO payment) {
            request.payment = payment;
            return this;
        }

        public PaymentTransparentDefaultVO build() {
            return request;
        }
    }
}
