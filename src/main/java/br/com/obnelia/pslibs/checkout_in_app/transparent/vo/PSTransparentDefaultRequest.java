/*
 * Collects every input of a transparent checkout payment: buyer identity and address, product
 * value, description and quantity, and card data with an optional installment choice. Each setter
 * stores its argument and returns the same instance, so a request is built in one chained
 * expression and then read field by field through the getters. Nothing is validated or converted
 * here. Amounts, dates and card fields stay as the caller's strings, any field never set stays
 * null, and quantity stays 0.
 */
package br.com.obnelia.pslibs.checkout_in_app.transparent.vo;

public class PSTransparentDefaultRequest {

    // Dados do comprador
    private String documentNumber;
    /**
     * Stored exactly as passed, with no format check on the email, name or phone.
     */
    private String email;
    private String name;
    /**
     * Kept apart from phoneNumber, so a caller holding a full number must split it before setting
     * both.
     */
    private String areaCode;
    private String phoneNumber;
    private String postalCode;
    private String country;
    private String state;
    private String city;
    private String district;
    private String street;
    private String addressNumber;
    private String addressComplement;

    // Dados produto
    private String totalValue;
    private String descriptionPayment;
    /**
     * Stays 0 when setQuantity is never called, since an int cannot be null.
     */
    private int quantity;
    /**
     * Money values are strings rather than numbers, so no rounding or decimal parsing happens
     * here. totalValue, amount and extraAmount are stored independently and are never summed or
     * checked against each other.
     */
    private String amount;

    // Dados cliente cartao
    private String birthDate;

    /**
     * Card number, expiry and CVV are held as raw strings; this class neither masks nor encrypts
     * them.
     */
    private String creditCard;
    private String expMonth;
    private String expYear;
    private String cvv;
    /**
     * Separate from name, so the name printed on the card can differ from the buyer's name.
     */
    private String creditCardName;

    /**
     * Written through setInstallments and read through getInstallments; both refer to this single
     * InstallmentVO.
     */
    private InstallmentVO installment;

    private String extraAmount;

    private String nottificationUrl;

    /**
     * Returning this lets calls chain. For example, new
     * PSTransparentDefaultRequest().setName(n).setEmail(e) yields one object with both fields
     * filled.
     */
    public PSTransparentDefaultRequest setDocumentNumber(String documentNumber) {
        this.documentNumber = documentNumber;
        return this;
    }

    public PSTransparentDefaultRequest setEmail(String email) {
        this.email = email;
        return this;
    }

    public PSTransparentDefaultRequest setName(String name) {
        this.name = name;
        return this;
    }

    public PSTransparentDefaultRequest setAreaCode(String areaCode) {
        this.areaCode = areaCode;
        return this;
    }

    public PSTransparentDefaultRequest setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    public PSTransparentDefaultRequest setPostalCode(String postalCode) {
        this.postalCode = postalCode;
        return this;
    }

    public PSTransparentDefaultRequest setCountry(String country) {
        this.country = country;
        return this;
    }

    public PSTransparentDefaultRequest setState(String state) {
        this.state = state;
        return this;
    }

    public PSTransparentDefaultRequest setCity(String city) {
        this.city = city;
        return this;
    }

    public PSTransparentDefaultRequest setDistrict(String district) {
        this.district = district;
        return this;
    }

    public PSTransparentDefaultRequest setStreet(String street) {
        this.street = street;
        return this;
    }

    public PSTransparentDefaultRequest setAddressNumber(String addressNumber) {
        this.addressNumber = addressNumber;
        return this;
    }

    public PSTransparentDefaultRequest setAddressComplement(String addressComplement) {
        this.addressComplement = addressComplement;
        return this;
    }

    public PSTransparentDefaultRequest setTotalValue(String totalValue) {
        this.totalValue = totalValue;
        return this;
    }

    public PSTransparentDefaultRequest setDescriptionPayment(String descriptionPayment) {
        this.descriptionPayment = descriptionPayment;
        return this;
    }

    public PSTransparentDefaultRequest setQuantity(int quantity) {
        this.quantity = quantity;
        return this;
    }

    public PSTransparentDefaultRequest setAmount(String amount) {
        this.amount = amount;
        return this;
    }

    /**
     * The card holder's birth date, kept in whatever format the caller passes.
     */
    public PSTransparentDefaultRequest setBirthDate(String birthDate) {
        this.birthDate = birthDate;
        return this;
    }

    public PSTransparentDefaultRequest setCreditCard(String creditCard) {
        this.creditCard = creditCard;
        return this;
    }

    public PSTransparentDefaultRequest setExpMonth(String expMonth) {
        this.expMonth = expMonth;
        return this;
    }

    public PSTransparentDefaultRequest setExpYear(String expYear) {
        this.expYear = expYear;
        return this;
    }

    public PSTransparentDefaultRequest setCvv(String cvv) {
        this.cvv = cvv;
        return this;
    }

    public PSTransparentDefaultRequest setInstallments(InstallmentVO installments) {
        this.installment = installments;
        return this;
    }

    public PSTransparentDefaultRequest setExtraAmount(String extraAmount) {
        this.extraAmount = extraAmount;
        return this;
    }

    /**
     * The only getter placed beside its setter; like the other fields, the value is null until
     * set.
     */
    public String getNottificationUrl() {
        return nottificationUrl;
    }

    public PSTransparentDefaultRequest setNottificationUrl(String nottificationUrl) {
        this.nottificationUrl = nottificationUrl;
        return this;
    }

    public PSTransparentDefaultRequest setCreditCardName(String creditCardName){
        this.creditCardName = creditCardName;
        return this;
    }

    /**
     * The getters return the stored references directly, so an unset field yields null.
     */
    public String getDocumentNumber() {
        return documentNumber;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getCountry() {
        return country;
    }

    public String getState() {
        return state;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getAddressNumber() {
        return addressNumber;
    }

    public String getAddressComplement() {
        return addressComplement;
    }

    public String getTotalValue() {
        return totalValue;
    }

    public String getDescriptionPayment() {
        return descriptionPayment;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getAmount() {
        return amount;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public String getCreditCard() {
        return creditCard;
    }

    public String getExpMonth() {
        return expMonth;
    }

    public String getExpYear() {
        return expYear;
    }

    public String getCvv() {
        return cvv;
    }

    public InstallmentVO getInstallments() {
        return installment;
    }

    public String getExtraAmount() {
        return extraAmount;
    }

    public String getCreditCardName() {
        return creditCardName;
    }

}
