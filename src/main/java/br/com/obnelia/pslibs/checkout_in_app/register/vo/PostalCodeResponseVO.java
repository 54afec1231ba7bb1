/*
 * The address parts found for a postal code, alongside the base error code and message; there are
 * no setters, and any part never filled reads as null.
 */
package br.com.obnelia.pslibs.checkout_in_app.register.vo;

public class PostalCodeResponseVO extends BaseResponseVO {

    private String address;
    private String district;
    private String city;
    /**
     * RegisterData keeps this value under the name govState.
     */
    private String state;

    public String getAddress() {
        return address;
    }

    public String getDistrict() {
        return district;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }
}
