package br.com.obnelia.pslibs.checkout_in_app.register.util;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Validation {

    /**
     * Must stay sorted in ascending order for Arrays.binarySearch. Repeated-digit CPFs pass the
     * checksum, so they are rejected outright.
     */
    private static String[] sInvalidCpfList = new String[] {"00000000000", "11111111111",
            "22222222222", "33333333333", "44444444444", "55555555555", "66666666666", "77777777777",
            "88888888888", "99999999999"};

    /**
     * Verify the validity of a CPF given
     *
     * @param cpf defines a cpf
     * @return true if the given cpf has a valid format
     */
    public static boolean validateCPF(String cpf) {
        boolean valid = false;
        int dv1;
        int dv2;
        int soma1 = 0;
        int soma2 = 0;

        // Expects unformatted digits, such as "12345678909". Strings shorter than 11 characters
        // return false.
        if (cpf.length() >= 11 && Arrays.binarySearch(sInvalidCpfList, cpf) < 0) {
            for (int i = 0; i < cpf.length() - 1; i++) {
                if (i < 9) {
                    // The first check digit uses digits 1 to 9 with weights 10 down to 2. The
                    // second uses digits 1 to 10, including the first check digit, with weights 11
                    // down to 2.
                    soma1 += (10 - i) * Character.getNumericValue(cpf.charAt(i));
                }
                soma2 += (11 - i) * Character.getNumericValue(cpf.charAt(i));
            }

            // Example: a sum of 162 gives remainder 8, so the check digit is 11 - 8 = 3. A
            // remainder of 0 or 1 gives 0.
            dv1 = soma1 % 11;

            // Se o resto for menor que 2, o DV será = 0, senão será 11 - DV encontrado
            dv1 = dv1 < 2 ? 0 : 11 - dv1;

            dv2 = soma2 % 11;

            // Se o resto for menor que 2, o DV será = 0, senão será 11 - DV encontrado
            dv2 = dv2 < 2 ? 0 : 11 - dv2;

            if (Character.getNumericValue(cpf.charAt(9)) == dv1 && Character.getNumericValue(cpf.charAt(10)) == dv2) {
                valid = true;
            }
        }
        return valid;
    }


    /**
     * Verify the validity of a CNPJ given
     *
     * @param cnpj defines a cnpj
     * @return true if the given cnpj has a valid format
     */
    public static boolean validateCNPJ(String cnpj) {
        // The first check digit weighs the 12 base digits. The second weighs 13 digits, including
        // the first check digit.
        int[] weight1 = { 5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2 };
        int[] weight2 = { 6, 5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2 };

        int dv1;
        int dv2;
        int sum = 0;

        boolean valid = false;

        // Expects 14 unformatted digits. Shorter strings and repeated digits return false.
        if(cnpj.length() >= 14 && !cnpj.matches("(\\d)\\1*")) {

            for(int i = 0; i < weight1.length; i++) {
                sum += weight1[i] * Character.getNumericValue(cnpj.charAt(i));
            }

            dv1 = sum % 11;

            // Se o resto for menor que 2, o DV será = 0, senão será 11 - DV encontrado
            dv1 = dv1 < 2 ? 0 : 11 - dv1;

            sum = 0;

            for (int i = 0; i < weight2.length; i++) {
                sum += weight2[i] * Character.getNumericValue(cnpj.charAt(i));
            }

            dv2 = sum % 11;

            // Se o resto for menor que 2, o DV será = 0, senão será 11 - DV encontrado
            dv2 = dv2 < 2 ? 0 : 11 - dv2;

            System.out.println("Doc: " + cnpj + " DV1: " + dv1 + " DV2: " + dv2);

            if(Character.getNumericValue(cnpj.charAt(12)) == dv1 && Character.getNumericValue(cnpj.charAt(13)) == dv2) {
                valid = true;
            }
        }
        return valid;
    }

    /**
     * Verify if the user's full name has a valid format
     *
     * @param name defines the user's name
     * @return true if the user's name has a valid format
     */
    public static boolean isFullName(String name){

        // Needs at least two words separated by single whitespace characters, with one optional
        // space at either end. "Ana Souza" passes, while "Ana" and "Ana  Souza" fail.
        Pattern pattern = Pattern.compile("^\\s?\\S+(\\s\\S+)+\\s?$");

        Matcher matcher = pattern.matcher(name);

        return matcher.find();
    }

    /**
     * Verify if the user's area code has a valid format
     *
     * @param areaCode defines the user's area code
     * @return true if the user's area code has a valid format
     */
    public static boolean isAreaCode(String areaCode){

        Pattern pattern = Pattern.compile("[1-9][0-9] (10)|([1-9][1-9])");

        Matcher matcher = pattern.matcher(areaCode);

        return matcher.matches();
    }

    /**
     * Verify if the user's mobile number has a valid format
     *
     * @param number defines the user's mobile number
     * @return true if the user's mobile number has a valid format
     */
    public static boolean isMobilePhoneNumber(String number){

        // The first character must not be 0 to 5, and at least six digits must follow. "91234567"
        // passes and "31234567" fails.
        Pattern pattern = Pattern.compile("^[^0-5][\\d]{6,}$");

        Matcher matcher = pattern.matcher(number);

        return matcher.find();
    }

    /**
     * Verify if the user's address has a valid format
     *
     * @param address defines the user's address
     * @return true if the user's address has a valid format
     */
    public static boolean isValidAddress(String address) {
        // Only the length is checked, so "ab" passes.
        return address.length() >= 2;
    }
}
