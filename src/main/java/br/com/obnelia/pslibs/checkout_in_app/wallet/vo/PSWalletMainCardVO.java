/*
 * A mutable holder of three display values of the main card: cardBrand, finalCard and codTemplate.
 * Each has a plain getter and setter.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.vo;

/**
 * What the host may show of the main card.
 */
public class PSWalletMainCardVO {

    private String cardBrand;
    private String finalCard;
    private String codTemplate;

    public String getCardBrand() {
        return cardBrand;
    }

    /**
     * Setters store the value as given, null included, and nothing checks or changes it.
     */
    public void setCardBrand(String cardBrand) {
        this.cardBrand = cardBrand;
    }

    public String getFinalCard() {
        return finalCard;
    }

    public void setFinalCard(String finalCard) {
        this.finalCard = finalCard;
    }

    public String getCodTemplate() {
        return codTemplate;
    }

    public void setCodTemplate(String codTemplate) {
        this.codTemplate = codTemplate;
    }
}
