/*
 * Holds an account's platform data: name, password and e-mail at the top level, and a nested
 * UserDetail with cpf, postal code and address parts. Neither class has setters or constructors,
 * so callers only read the values through getters.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.vo;

/**
 * What the platform knows of an account, to complete its registration in the wallet.
 */
public class PlatformDataResponseVO {

    /**
     * The document and address of the account.
     */
    public static class UserDetail {

        /**
         * Every field keeps its default null until filled, and the getters return the value as
         * stored, with no formatting.
         */
        private String cpf;
        private String postalCode;
        private String street;
        private String number;
        private String complement;
        private String district;
        private String city;
        private String federationUnit;

        public String getCpf() {
            return cpf;
        }

        public String getPostalCode() {
            return postalCode;
        }

        public String getStreet() {
            return street;
        }

        public String getNumber() {
            return number;
        }

        public String getComplement() {
            return complement;
        }

        public String getDistrict() {
            return district;
        }

        public String getCity() {
            return city;
        }

        public String getFederationUnit() {
            return federationUnit;
        }
    }

    /**
     * Top-level account values, read-only through the getters below.
     */
    private String name;
    private String password;
    private String email;
    private UserDetail userDetail;

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Null until set, so reading an address needs a check first.
     */
    public UserDetail getUserDetail() {
        return userDetail;
    }
}
