/*
 * Describes a card holder with a name, birth date, phone and list of documents. The constructor
 * fills these, and setters that return this allow chaining.
 */
package br.com.obnelia.pslibs.checkout_in_app.transparent.vo;

import java.util.ArrayList;
import java.util.List;

public class CreditCardHolder {

    private String name;

    private String birthDate;

    private List<DocumentVO> documentList = new ArrayList<>();

    private PhoneVO phone;

    public CreditCardHolder(String name, String birthDate, PhoneVO phone, String documentType , String documentNumber) {
        this.name = name;
        this.birthDate = birthDate;
        this.phone = phone;
        // The list starts with exactly one document, built from the constructor's type and number.
        this.documentList.add(new DocumentVO(documentType,documentNumber));
    }

    public CreditCardHolder setName(String name) {
        this.name = name;
        return this;
    }

    public CreditCardHolder setBirthDate(String birthDate) {
        this.birthDate = birthDate;
        return this;
    }

    public CreditCardHolder setDocuments(List<DocumentVO> documents) {
        // Stores the caller's own list reference and drops the constructor's document, so later
        // changes to that list show up here; null is stored as given.
        this.documentList = documents;
        return this;
    }

    public CreditCardHolder setPhone(PhoneVO phone) {
        this.phone = phone;
        return this;
    }
}
