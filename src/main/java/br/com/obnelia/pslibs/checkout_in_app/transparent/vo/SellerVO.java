/*
 * Pairs a seller's e-mail and token, fixed at construction and exposed read-only.
 */
package br.com.obnelia.pslibs.checkout_in_app.transparent.vo;

/**
 * The seller that the payments are made for.
 */
public class SellerVO {

    /**
     * These fields are final and never reassigned, so one SellerVO can be shared across requests.
     */
    private final String sellerEmail;
    private final String sellerToken;

    public SellerVO(String sellerEmail, String sellerToken) {
        this.sellerEmail = sellerEmail;
        this.sellerToken = sellerToken;
    }

    public String getSellerEmail() {
        return sellerEmail;
    }

    public String getSellerToken() {
        return sellerToken;
    }
}
