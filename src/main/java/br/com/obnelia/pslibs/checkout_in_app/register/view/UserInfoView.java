/*
 * Callbacks for the CPF and CNPJ checks, each with three outcomes: the answer with linked e-mails
 * and the registration flag, or one of two exception paths.
 */
package br.com.obnelia.pslibs.checkout_in_app.register.view;

import br.com.obnelia.pslibs.checkout_in_app.register.vo.DocumentValidationResponseVO;

public interface UserInfoView {

    void onCnpjSuccess(DocumentValidationResponseVO response);

    void onCnpjError(Exception e);

    void onCnpjFailed(Exception e);

    void onCpfSuccess(DocumentValidationResponseVO response);

    void onCpfError(Exception e);

    void onCpfFailed(Exception e);
}
