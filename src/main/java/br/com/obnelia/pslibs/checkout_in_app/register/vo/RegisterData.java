/*
 * Holds every answer the register flow collects in one mutable object filled through its setters.
 * Nothing is checked or copied: each setter stores what it gets, null included. Every field stays
 * at its Java default (null, 0 or false) until it is set. linkedEmails and registrationEnabled
 * carry the same pair as DocumentValidationResponseVO. The address fields match
 * PostalCodeResponseVO's parts by name, except that its state is kept here as govState.
 */
package br.com.obnelia.pslibs.checkout_in_app.register.vo;

import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.PSCardResult;

/**
 * What the register flow collects; sent as it is to create the account.
 */
public class RegisterData {

    /**
     * A plain int code, not an enum; it reads 0 until setUserType runs.
     */
    private int userType;
    private String email;
    private String password;
    private String userName;
    private String cpf;
    /**
     * birthDay, cellphone, cpf and cnpj are plain strings; this class enforces no format, mask or
     * length on them.
     */
    private String birthDay;
    private String cellphone;
    private String companyName;
    private String cnpj;
    /**
     * postalCode through govState make up the address. A postal code lookup fills address,
     * district, city and govState; the user types addressNumber and addressDetail.
     */
    private String postalCode;
    private String address;
    private String addressNumber;
    private String addressDetail;
    private String district;
    private String city;
    private String govState;
    /**
     * Held by reference, so later changes to that PSCardResult object show up here too.
     */
    private PSCardResult psCardResult;
    /**
     * Null until set, unlike DocumentValidationResponseVO, whose linkedEmails starts as an empty
     * array; code that iterates this value must handle null.
     */
    private String[] linkedEmails;
    private boolean registrationEnabled;
    /**
     * optIn, securityPhrase, billIdentification, businessCategory, imei, deviceModel and token
     * have setters but no getter in this class, so nothing here reads them back once set.
     */
    private boolean optIn;
    private String securityPhrase;
    private String billIdentification;
    private int businessCategory;
    private String imei;
    private String deviceModel;
    private String token;
    private String errorMessage;

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCPF() {
        return cpf;
    }

    public void setCPF(String cpf) {
        this.cpf = cpf;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public String getCellphone() {
        return cellphone;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCNPJ() {
        return cnpj;
    }

    public void setCNPJ(String cnpj) {
        this.cnpj = cnpj;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressNumber() {
        return addressNumber;
    }

    public void setAddressNumber(String addressNumber) {
        this.addressNumber = addressNumber;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getGovState() {
        return govState;
    }

    public void setGovState(String govState) {
        this.govState = govState;
    }

    public PSCardResult getPsCardResult() {
        return psCardResult;
    }

    public void setPsCardResult(PSCardResult psCardResult) {
        this.psCardResult = psCardResult;
    }

    public String[] getLinkedEmails() {
        return linkedEmails;
    }

    /**
     * Keeps the caller's array itself, so changing that array afterwards changes what
     * getLinkedEmails returns.
     */
    public void setLinkedEmails(String[] linkedEmails) {
        this.linkedEmails = linkedEmails;
    }

    public boolean isRegistrationEnabled() {
        return registrationEnabled;
    }

    public void setRegistrationEnabled(boolean registrationEnabled) {
        this.registrationEnabled = registrationEnabled;
    }

    public void setOptIn(boolean optIn) {
        this.optIn = optIn;
    }

    public void setSecurityPhrase(String securityPhrase) {
        this.securityPhrase = securityPhrase;
    }

    public void setBillIdentification(String billIdentification) {
        this.billIdentification = billIdentification;
    }

    public void setBusinessCategory(int businessCategory) {
        this.businessCategory = businessCategory;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
