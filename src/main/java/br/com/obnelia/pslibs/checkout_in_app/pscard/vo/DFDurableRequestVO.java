/*
 * Request body whose eight string fields are set through the constructor and written by Gson under
 * the keys given in the SerializedName annotations. Several JSON keys differ from the Java field
 * names. Renaming a field leaves the wire format unchanged, but editing an annotation value
 * changes it.
 */
package br.com.obnelia.pslibs.checkout_in_app.pscard.vo;

import com.google.gson.annotations.SerializedName;

public class DFDurableRequestVO {

    @SerializedName("tk")
    private String dfSessionToken;
    @SerializedName("owner")
    private String owner;
    @SerializedName("brand")
    private String creditCardBrand;
    /**
     * Month and year are kept as strings, so any formatting the caller supplies, such as a leading
     * zero, is sent exactly as given.
     */
    @SerializedName("expMonth")
    private String expMonth;
    @SerializedName("expYear")
    private String expYear;
    @SerializedName("dateMandatory")
    private String dateMandatory;
    /**
     * Written under the key encrypted-cc. This class stores and exposes the value as given and
     * does no encryption or checking of its own.
     */
    @SerializedName("encrypted-cc")
    private String ccCrypt;
    @SerializedName("origin")
    private String origin;

    /**
     * Arguments must follow the order shown. Every parameter is a String, so the compiler cannot
     * catch swapped values such as expMonth and expYear, or owner and brand.
     */
    public DFDurableRequestVO(String dfSessionToken, String owner, String creditCardBrand, String expMonth,
            String expYear, String dateMandatory, String ccCrypt, String origin) {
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

    public String getDateMandatory() {
        return dateMandatory;
    }

    public void setDateMandatory(String dateMandatory) {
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
