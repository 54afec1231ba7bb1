/*
 * Builds a payment body from flat arguments. The constructor nests a Payment holding one item, the
 * fixed currency BRL, the mode gateway, and a CreditCard holding the card token and an
 * Installment. The nested classes have only package-private fields and no getters.
 */
package br.com.obnelia.pslibs.checkout_in_app.transparent.vo;

import java.util.ArrayList;
import java.util.List;

public class PaymentRequestVO {

    private Payment payment;

    private SellerVO seller;

    private String hashDna;

    public PaymentRequestVO(String creditCardToken, SellerVO sellerVO, Double price, String name,
                            int quantity, String hashDna, String id){
        this.payment = new Payment(price, name, creditCardToken, quantity, id);
        // A new SellerVO is built from only the email and token of the one passed in, so no other
        // seller field is carried over; a null sellerVO throws NullPointerException.
        this.seller = new SellerVO(sellerVO.getSellerEmail(), sellerVO.getSellerToken());
        this.hashDna = hashDna;
    }

    class Payment {
        List<ItemVO> items = new ArrayList<>();

        Payment(Double price, String name, String creditCardToken, int quantity, String id) {
            items.add(new ItemVO(price, name, id));
            this.currency = "BRL";
            this.mode = "gateway";
            this.creditCard = new CreditCard(creditCardToken,quantity);
        }

        String currency;

        String mode;

        CreditCard creditCard;
    }

    class CreditCard {

        CreditCard(String creditCardToken, int quantity) {
            this.token = creditCardToken;
            // The constructor's quantity ends up here as the installment quantity: quantity 3
            // gives payment.creditCard.installment.quantity 3. The item receives only price, name
            // and id.
            this.installment = new Installment(quantity);
    
        }

        String token;

        Installment installment;

    }

    class Installment {

        Installment(int quantity) {
            this.quantity = quantity;
        }

        int quantity;

    }

}
