/*
 * A plain address holder filled through the nested builder; there are no getters, and any part
 * never set stays null.
 */
package br.com.obnelia.pslibs.checkout_in_app.transparent.vo;

public class AddressVO {

    private String country;
    private String state;
    private String city;
    private String postalCode;
    private String district;
    private String street;
    private String number;
    private String complement;

    public static class AddressBuilder {

        /**
         * Each builder creates exactly one AddressVO and writes straight into it.
         */
        private final AddressVO address = new AddressVO();

        public AddressBuilder country(String country) {
            address.country = country;
            return this;
        }

        public AddressBuilder state(String state) {
            address.state = state;
            return this;
        }

        public AddressBuilder city(String city) {
            address.city = city;
            return this;
        }

        public AddressBuilder postalCode(String postalCode) {
            address.postalCode = postalCode;
            return this;
        }

        public AddressBuilder district(String district) {
            address.district = district;
            return this;
        }

        public AddressBuilder street(String street) {
            address.street = street;
            return this;
        }

        public AddressBuilder number(String number) {
            address.number = number;
            return this;
        }

        public AddressBuilder complement(String complement) {
            address.complement = complement;
            return this;
        }

        public AddressVO build() {
            // Returns that same instance, not a copy: a setter called after build changes the
            // address already returned, and a second build returns the same object.
            return address;
        }
    }
}
