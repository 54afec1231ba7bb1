/*
 * Defines the contract that a card-verification screen drives. Setters supply the pre-approval
 * data, the CVV, the container id and the listener; psCardInit prepares PSCard, and approvalCard
 * starts the verification.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.presenter;

import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.PSCardCreateValidatorPreApproval;
import br.com.obnelia.pslibs.checkout_in_app.wallet.listener.PSCardNoVerifiedListener;
import br.com.obnelia.pslibs.checkout_in_app.wallet.view.ConfirmAuthorizeCardView;

/**
 * Verifies a card with its CVV through PSCard and tells the view the outcome.
 */
public interface ConfirmAuthorizeCardPresenter {

    void attachView(ConfirmAuthorizeCardView view);

    /**
     * Set this, the CVV and the container before approvalCard, which reads them all at the moment
     * it is called.
     */
    void setPsCardCreateValidatorPreApproval(PSCardCreateValidatorPreApproval psCardCreateValidatorPreApproval);

    PSCardCreateValidatorPreApproval getPsCardCreateValidatorPreApproval();

    void setCvv(String cvv);

    void setPsCardNoVerifiedListener(PSCardNoVerifiedListener psCardNoVerifiedListener);

    PSCardNoVerifiedListener getPsCardNoVerifiedListener();

    void setPagSeguroContainer(int pagSeguroContainer);

    /**
     * Call this before approvalCard so that PSCard is initialised for the host activity.
     */
    void psCardInit();

    void approvalCard();
}
