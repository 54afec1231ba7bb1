package br.com.obnelia.pslibs.checkout_in_app.register.vo;

/**
 * The e-mails of the accounts that already use a CPF or CNPJ, and whether it may take another.
 */
public class DocumentValidationResponseVO extends BaseResponseVO {

    private String[] linkedEmails = new String[0];
    private boolean registrationEnabled;

    public String[] getLinkedEmails() {
        return linkedEmails;
    }

    public boolean isRegistrationEnabled() {
        return registrationEnabled;
    }
}
