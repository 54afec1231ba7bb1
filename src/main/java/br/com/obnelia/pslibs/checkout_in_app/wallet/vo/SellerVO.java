package br.com.obnelia.pslibs.checkout_in_app.wallet.vo;

/**
 * The seller that the wallet's requests are made for.
 */
public class SellerVO extends br.com.obnelia.pslibs.checkout_in_app.transparent.vo.SellerVO {

    public SellerVO(String sellerEmail, String sellerToken) {
        super(sellerEmail, sellerToken);
    }
}
