package br.com.obnelia.pslibs.checkout_in_app.wallet.vo;

/**
 * Request of the account's cards for a seller.
 */
public class CardsOneClickVO {

    private final SellerVO seller;

    public CardsOneClickVO(SellerVO seller) {
        this.seller = seller;
    }
}
