/*
 * Declares the card requests used by FlowPresenter and ApprovalPresenterImpl. No method returns a
 * result; each answer reaches the Callback through onSuccess, onFail or onError.
 */
package br.com.obnelia.pslibs.checkout_in_app.pscard.service;

import br.com.obnelia.pslibs.checkout_in_app.pscard.listener.Callback;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.BaseDFResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.CardBrandResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.DFStartSessionResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.ModulusExponentVO;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.PreApprovalCodeResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.PreApprovalCodeVO;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.ValidatorTransactionCvvVO;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.ValidatorTransactionResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.ValidatorTransactionVO;

/**
 * The card requests; each answer comes through its callback.
 */
public interface PSCardService {

    void init();

    /**
     * Its token and owner are the first two arguments of cardBrand, dfDurableToken,
     * dfTransientTokenCheckout and modulusExponent.
     */
    void startDFSession(Callback<DFStartSessionResponseVO> callback);

    /**
     * Takes the card number in plain form; FlowPresenter reads the brand and CVV size from the
     * answer.
     */
    void cardBrand(String creditCard, String dfSessionToken, String dfSessionOwner, Callback<CardBrandResponseVO> callback);

    /**
     * Takes the number already encrypted (ccCrypt) and the brand name found by cardBrand.
     */
    void dfDurableToken(String dfSessionToken, String owner, String ccCrypt, String creditCardBrand, String expMonth,
            String expYear, Callback<BaseDFResponseVO> callback);

    /**
     * Takes a durable token, the CVV and an origin, along with the session token and owner.
     */
    void dfTransientTokenCheckout(String dfSessionToken, String owner, String cvv, String dfDurableToken, String origin,
            Callback<BaseDFResponseVO> callback);

    /**
     * Returns the modulus and exponent that FlowPresenter passes to RSACrypt to encrypt the card
     * number.
     */
    void modulusExponent(String dfSessionToken, String owner, Callback<ModulusExponentVO> callback);

    /**
     * The three verification requests take an authorization token instead of a session token and
     * owner.
     */
    void validatorTransaction(String token, ValidatorTransactionVO validatorTransactionVO,
            Callback<ValidatorTransactionResponseVO> callback);

    void validatorTransactionCvv(String token, ValidatorTransactionCvvVO validatorTransactionCvvVO,
            Callback<ValidatorTransactionResponseVO> callback);

    void checkPreApprovalCode(String token, PreApprovalCodeVO preApprovalCodeVO,
            Callback<PreApprovalCodeResponseVO> callback);
}
