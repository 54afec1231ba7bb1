package br.com.obnelia.pslibs.checkout_in_app.pscard.vo;

/**
 * A captured card: what may be shown of it and the durable token that stands for it.
 */
public class PSCardResult {

    private String finalCard;
    private String brand;
    private String holderName;
    private String token;

    public PSCardResult(String finalCard, String brand, String holderName, String token) {
        this.finalCard = finalCard;
        this.brand = brand;
        this.holderName = holderName;
        this.token = token;
    }

    public String getFinalCard() {
        return finalCard;
    }

    public String getBrand() {
        return brand;
    }

    public String getHolderName() {
        return holderName;
    }

    public String getToken() {
        return token;
    }
}
