/*
 * Collects a boleto's buyer contact, document, address, amount, payment description, quantity,
 * extra amount and notification URL in mutable fields. No setter checks or converts its value, so
 * each getter returns whatever was last set, null included. A field never set reads as null, and
 * quantity reads as 0. There is no build step: the object itself is the finished request, and
 * later setter calls still change it.
 */
package br.com.obnelia.pslibs.checkout_in_app.transparent.vo;

/**
 * A boleto: the buyer, the address and the item. Built by chaining setters, each of which returns
 * this.
 */
public class PSBilletRequest {

    /**
     * The buyer's identity and contact; the phone is kept as a separate area code and number.
     */
    private String email;
    private String name;
    private String documentNumber;
    private String areaCode;
    private String phoneNumber;
    private String postalCode;
    /**
     * Address parts, all strings, so the number and complement keep any letters or leading zeros
     * they are given.
     */
    private String country;
    private String state;
    private String city;
    private String district;
    private String street;
    private String addressNumber;
    private String addressComplement;
    /**
     * The only boxed numeric field, null until setAmount is called, so unboxing getAmount without
     * a prior set throws a NullPointerException.
     */
    private Double amount;
    private String descriptionPayment;
    /**
     * A primitive, so it defaults to 0 rather than null when setQuantity is never called.
     */
    private int quantity;
    /**
     * Held as text, unlike amount, so no numeric format is imposed here.
     */
    private String extraAmount;
    private String nottificationUrl;

    /**
     * Each setter stores its argument unchanged and returns this; new
     * PSBilletRequest().setEmail(e).setAmount(10.0).setQuantity(1) fills three fields in one
     * expression.
     */
    public PSBilletRequest setEmail(String email) {
        this.email = email;
        return this;
    }

    public PSBilletRequest setName(String name) {
        this.name = name;
        return this;
    }

    public PSBilletRequest setDocumentNumber(String documentNumber) {
        this.documentNumber = documentNumber;
        return this;
    }

    public PSBilletRequest setAreaCode(String areaCode) {
        this.areaCode = areaCode;
        return this;
    }

    public PSBilletRequest setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    public PSBilletRequest setPostalCode(String postalCode) {
        this.postalCode = postalCode;
        return this;
    }

    public PSBilletRequest setCountry(String country) {
        this.country = country;
        return this;
    }

    public PSBilletRequest setState(String state) {
        this.state = state;
        return this;
    }

    public PSBilletRequest setCity(String city) {
        this.city = city;
        return this;
    }

    public PSBilletRequest setDistrict(String district) {
        this.district = district;
        return this;
    }

    public PSBilletRequest setStreet(String street) {
        this.street = street;
        return this;
    }

    public PSBilletRequest setAddressNumber(String addressNumber) {
        this.addressNumber = addressNumber;
        return this;
    }

    public PSBilletRequest setAddressComplement(String addressComplement) {
        this.addressComplement = addressComplement;
        return this;
    }

    /**
     * Accepts null, which leaves the amount unset again.
     */
    public PSBilletRequest setAmount(Double amount) {
        this.amount = amount;
        return this;
    }

    public PSBilletRequest setDescriptionPayment(String descriptionPayment) {
        this.descriptionPayment = descriptionPayment;
        return this;
    }

    /**
     * There is no range check: a zero or negative quantity is stored as given.
     */
    public PSBilletRequest setQuantity(int quantity) {
        this.quantity = quantity;
        return this;
    }

    public PSBilletRequest setExtraAmount(String extraAmount) {
        this.extraAmount = extraAmount;
        return this;
    }

    public PSBilletRequest setNottificationUrl(String nottificationUrl) {
        this.nottificationUrl = nottificationUrl;
        return this;
    }

    /**
     * Getters return the stored values as set, with no default substituted for a null.
     */
    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getDocumentNumber() {
        return documentNumber;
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

    public Double getAmount() {
        return amount;
    }

    public String getDescriptionPayment() {
        return descriptionPayment;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getExtraAmount() {
        return extraAmount;
    }

    public String getNottificationUrl() {
        return nottificationUrl;
    }
}
