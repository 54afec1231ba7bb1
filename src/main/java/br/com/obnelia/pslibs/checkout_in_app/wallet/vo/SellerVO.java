package br.com.obnelia.pslibs.checkout_in_app.wallet.vo;

/**
 * The seller that the wallet's requests are made for.
 */
public class SellerVO {

    private final String sellerEmail;
    private final String sellerToken;

    public SellerVO(String sellerEmail, String sellerToken) {
        this.sellerEmail = sellerEmail;
        this.sellerToken = sellerToken;
    }
}
