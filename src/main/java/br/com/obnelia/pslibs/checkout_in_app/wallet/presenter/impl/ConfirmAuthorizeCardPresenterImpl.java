/*
 * Serves as both the presenter and PSCard's approval listener, so PSCard reports the verification
 * outcome back to this same object. The caller sets the pre-approval data, CVV, container and
 * listener, attaches the view, calls psCardInit, then approvalCard. Every callback goes straight
 * to the view, so the view must be attached before PSCard answers.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.presenter.impl;

import br.com.obnelia.pslibs.checkout_in_app.pscard.manager.PSCard;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.PSCardCreateValidatorPreApproval;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.PSCardResult;
import br.com.obnelia.pslibs.checkout_in_app.wallet.PSCheckoutWallet;
import br.com.obnelia.pslibs.checkout_in_app.wallet.listener.PSCardNoVerifiedListener;
import br.com.obnelia.pslibs.checkout_in_app.wallet.presenter.ConfirmAuthorizeCardPresenter;
import br.com.obnelia.pslibs.checkout_in_app.wallet.view.ConfirmAuthorizeCardView;

/**
 * The verification runs in PSCard's approval screen, in the host's container; its outcome picks
 * the view's dialog: approved, refused, still waiting (timeout), or not verified.
 */
public class ConfirmAuthorizeCardPresenterImpl implements ConfirmAuthorizeCardPresenter, PSCard.PSCardApprovalListener {

    /**
     * Null until attachView is called; every callback dereferences it.
     */
    private ConfirmAuthorizeCardView view;
    private PSCardCreateValidatorPreApproval psCardCreateValidatorPreApproval;
    private String cvv;
    private PSCardNoVerifiedListener psCardNoVerifiedListener;
    /**
     * The id of the host layout container where PSCard shows its approval screen; it is 0 until
     * set.
     */
    private int pagSeguroContainer;

    @Override
    public void attachView(ConfirmAuthorizeCardView view) {
        this.view = view;
    }

    @Override
    public void setPsCardCreateValidatorPreApproval(PSCardCreateValidatorPreApproval psCardCreateValidatorPreApproval) {
        this.psCardCreateValidatorPreApproval = psCardCreateValidatorPreApproval;
    }

    @Override
    public PSCardCreateValidatorPreApproval getPsCardCreateValidatorPreApproval() {
        return psCardCreateValidatorPreApproval;
    }

    @Override
    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    @Override
    public void setPsCardNoVerifiedListener(PSCardNoVerifiedListener psCardNoVerifiedListener) {
        this.psCardNoVerifiedListener = psCardNoVerifiedListener;
    }

    @Override
    public PSCardNoVerifiedListener getPsCardNoVerifiedListener() {
        return psCardNoVerifiedListener;
    }

    @Override
    public void setPagSeguroContainer(int pagSeguroContainer) {
        this.pagSeguroContainer = pagSeguroContainer;
    }

    /**
     * PSCard works for the host's activity; an error or cancel of its card capture is the card's.
     */
    @Override
    public void psCardInit() {
        // Both PSCard calls take the activity from PSCheckoutWallet's screen manager at the moment
        // they run.
        PSCard.getInstance().init(PSCheckoutWallet.getScreenManager().getActivity(), new PSCard.PSCardListener() {
            // A successful capture triggers no view call; only an error or a cancel reaches the
            // view.
            @Override
            public void onSuccess(PSCardResult result) {
            }

            @Override
            public void onError(Exception exception) {
                view.onCardError();
            }

            @Override
            public void onCancelled() {
                view.onCardCancelled();
            }
        });
    }

    @Override
    public void approvalCard() {
        // Passes this as the approval listener, so the outcome arrives at onSuccess, onTimeOut,
        // onFail, onRefusedCard, onError or onCancelled below.
        PSCard.getInstance().authorizeCard(pagSeguroContainer, PSCheckoutWallet.getScreenManager().getActivity(),
                psCardCreateValidatorPreApproval, cvv, this);
    }

    @Override
    public void onSuccess(String preApprovalCode) {
        view.showDialogSuccess();
    }

    /**
     * A timeout shows the waiting dialog; the pre-approval code and error details are not passed
     * on.
     */
    @Override
    public void onTimeOut(String preApprovalCode, String errorCode, String errorMessage) {
        view.showTimeOut();
    }

    /**
     * onFail and onError both end in the same register-card error dialog, and the error code and
     * message are dropped.
     */
    @Override
    public void onFail(String errorCode, String errorMessage) {
        view.showRegisterCardError();
    }

    @Override
    public void onRefusedCard() {
        view.showRefusedCard();
    }

    @Override
    public void onError(Exception exception) {
        view.showRegisterCardError();
    }

    /**
     * Cancelling the approval screen reaches the view the same way as cancelling the card capture
     * in psCardInit.
     */
    @Override
    public void onCancelled() {
        view.onCardCancelled();
    }
}
