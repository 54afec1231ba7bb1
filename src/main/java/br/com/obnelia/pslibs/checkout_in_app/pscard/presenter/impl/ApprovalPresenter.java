package br.com.obnelia.pslibs.checkout_in_app.pscard.presenter.impl;

import android.support.v4.app.FragmentActivity;

import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.PSCardCreateValidatorPreApproval;

/**
 * Verifies a card on the server and tells PSCard's approval listener the outcome.
 */
public interface ApprovalPresenter {

    void setPSCardCreateValidatorPreApproval(PSCardCreateValidatorPreApproval psCardCreateValidatorPreApproval);

    void createValidatorTransaction(FragmentActivity activity);

    void createValidatorTransactionCvv(FragmentActivity activity, String cvv);

    void checkPreApprovalCode(PSCardCreateValidatorPreApproval psCardCreateValidatorPreApproval, String preApprovalCode);
}
