/*
 * Carries the fields of a card request body. Gson's @SerializedName maps each field to the JSON
 * key shown above it rather than to the Java field name. The constructor sets all eight fields,
 * and the plain getters and setters change them afterwards.
 */
package br.com.obnelia.pslibs.checkout_in_app.transparent.vo;

import com.google.gson.annotations.SerializedName;

public class DFDurableRequestVO {

    @SerializedName("tk")
    private String dfSessionToken;

    @SerializedName("owner")
    private String owner;

    @SerializedName("brand")
    private String creditCardBrand;

    @SerializedName("expMonth")
    private String expMonth;

    @SerializedName("expYear")
    private String expYear;

    /**
     * Primitive boolean, so it always serialises as true or false and is never dropped as a null.
     */
    @SerializedName("dateMandatory")
    private boolean dateMandatory;

    /**
     * Sent under the key encrypted-cc; this class stores the string as given and does no
     * encryption itself.
     */
    @SerializedName("encrypted-cc")
    private String ccCrypt;

    @SerializedName("origin")
    private String origin;

    /**
     * Six of the eight parameters are Strings, so swapping expMonth and expYear, or owner and
     * brand, still compiles. Arguments must follow this exact order.
     */
    public DFDurableRequestVO(String dfSessionToken, String owner, String creditCardBrand, String expMonth, String expYear, boolean dateMandatory, String ccCrypt, String origin) {
        this.dfSessionToken = dfSessionToken;
        this.owner = owner;
        this.creditCardBrand = creditCardBrand;
        this.expMonth = expMonth;
        this.expYear = expYear;
        this.dateMandatory = dateMandatory;
        this.ccCrypt = ccCrypt;
        this.origin = origin;
    }

    public String getDfSessionToken() {
        return dfSessionToken;
    }

    public void setDfSessionToken(String dfSessionToken) {
        this.dfSessionToken = dfSessionToken;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getCreditCardBrand() {
        return creditCardBrand;
    }

    public void setCreditCardBrand(String creditCardBrand) {
        this.creditCardBrand = creditCardBrand;
    }

    public String getExpMonth() {
        return expMonth;
    }

    public void setExpMonth(String expMonth) {
        this.expMonth = expMonth;
    }

    public String getExpYear() {
        return expYear;
    }

    public void setExpYear(String expYear) {
        this.expYear = expYear;
    }

    public boolean getDateMandatory() {
        return dateMandatory;
    }

    public void setDateMandatory(boolean dateMandatory) {
        this.dateMandatory = dateMandatory;
    }

    public String getCcCrypt() {
        return ccCrypt;
    }

    public void setCcCrypt(String ccCrypt) {
        this.ccCrypt = ccCrypt;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }
}
