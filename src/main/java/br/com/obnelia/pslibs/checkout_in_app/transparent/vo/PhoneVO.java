/*
 * Holds a phone's area code and number, fixed at construction and with no getters.
 */
package br.com.obnelia.pslibs.checkout_in_app.transparent.vo;

public class PhoneVO {

    private final String areaCode;
    private final String number;

    public PhoneVO(String areaCode, String number) {
        this.areaCode = areaCode;
        this.number = number;
    }
}
