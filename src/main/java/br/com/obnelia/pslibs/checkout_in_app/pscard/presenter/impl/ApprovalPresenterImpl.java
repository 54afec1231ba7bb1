/*
 * Sends the three verification requests through its own PSCardServiceImpl and routes every answer
 * to PSCard's approval listener through ApprovalCallback. The two create methods read the token
 * and card token from the object stored by setPSCardCreateValidatorPreApproval, so that setter
 * must be called first. checkPreApprovalCode instead takes the token from its own argument.
 */
package br.com.obnelia.pslibs.checkout_in_app.pscard.presenter.impl;

import android.support.v4.app.FragmentActivity;

import br.com.obnelia.pslibs.checkout_in_app.pscard.listener.Callback;
import br.com.obnelia.pslibs.checkout_in_app.pscard.manager.PSCard;
import br.com.obnelia.pslibs.checkout_in_app.pscard.service.PSCardService;
import br.com.obnelia.pslibs.checkout_in_app.pscard.service.impl.PSCardServiceImpl;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.PSCardCreateValidatorPreApproval;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.PreApprovalCodeResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.PreApprovalCodeVO;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.ValidatorTransactionCvvVO;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.ValidatorTransactionResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.ValidatorTransactionVO;

public class ApprovalPresenterImpl implements ApprovalPresenter {

    /**
     * Each presenter creates its own service instance.
     */
    private final PSCardService psCardService = new PSCardServiceImpl();
    /**
     * Null until the setter runs; both create methods dereference it.
     */
    private PSCardCreateValidatorPreApproval psCardCreateValidatorPreApproval;

    @Override
    public void setPSCardCreateValidatorPreApproval(PSCardCreateValidatorPreApproval psCardCreateValidatorPreApproval) {
        this.psCardCreateValidatorPreApproval = psCardCreateValidatorPreApproval;
    }

    @Override
    public void createValidatorTransaction(FragmentActivity activity) {
        // Sends only the card token; the header token comes from the same stored object.
        psCardService.validatorTransaction(psCardCreateValidatorPreApproval.getToken(),
                new ValidatorTransactionVO(psCardCreateValidatorPreApproval.getCardToken()),
                new ApprovalCallback<ValidatorTransactionResponseVO>());
    }

    @Override
    public void createValidatorTransactionCvv(FragmentActivity activity, String cvv) {
        // Like createValidatorTransaction, but the body also carries the CVV typed by the user.
        psCardService.validatorTransactionCvv(psCardCreateValidatorPreApproval.getToken(),
                new ValidatorTransactionCvvVO(psCardCreateValidatorPreApproval.getCardToken(), cvv),
                new ApprovalCallback<ValidatorTransactionResponseVO>());
    }

    @Override
    public void checkPreApprovalCode(PSCardCreateValidatorPreApproval psCardCreateValidatorPreApproval, String preApprovalCode) {
        // The parameter hides the stored field, so the token comes from the argument even if the
        // setter was given a different object.
        psCardService.checkPreApprovalCode(psCardCreateValidatorPreApproval.getToken(),
                new PreApprovalCodeVO(preApprovalCode),
                new ApprovalCallback<PreApprovalCodeResponseVO>());
    }

    /**
     * Approved: onSuccess with the pre-approval code; refused: onRefusedCard; any other status is
     * a validation still waiting for the issuer: onTimeOut with the code to check again later.
     */
    private static class ApprovalCallback<T extends ValidatorTransactionResponseVO> implements Callback<T> {

        @Override
        public void onSuccess(T response) {
            // The listener is fetched when the answer arrives, so whichever listener PSCard holds
            // at that moment gets the result.
            PSCard.PSCardApprovalListener listener = PSCard.getInstance().getmPsCardApprovalListener();
            // Calling equals on the constant means a null status does not throw. It matches
            // neither constant and ends in onTimeOut.
            if (ValidatorTransactionResponseVO.APPROVED.equals(response.getStatus())) {
                listener.onSuccess(response.getPreApprovalCode());
            } else if (ValidatorTransactionResponseVO.REFUSED.equals(response.getStatus())) {
                listener.onRefusedCard();
            } else {
                // The pre-approval code is passed on with the status and message, so
                // checkPreApprovalCode can be called with it later.
                listener.onTimeOut(response.getPreApprovalCode(), response.getStatus(), response.getMessage());
            }
        }

        @Override
        public void onFail(String errorCode, String message) {
            // Passes the error code and message on unchanged.
            PSCard.getInstance().getmPsCardApprovalListener().onFail(errorCode, message);
        }

        @Override
        public void onError(Exception exception) {
            PSCard.getInstance().getmPsCardApprovalListener().onError(exception);
        }
    }
}
