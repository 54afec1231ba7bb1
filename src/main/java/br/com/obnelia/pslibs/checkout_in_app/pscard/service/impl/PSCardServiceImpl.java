package br.com.obnelia.pslibs.checkout_in_app.pscard.service.impl;

import br.com.obnelia.pslibs.checkout_in_app.pscard.api.Configuration;
import br.com.obnelia.pslibs.checkout_in_app.pscard.api.PSCardAPI;
import br.com.obnelia.pslibs.checkout_in_app.pscard.api.PSCardDefAPI;
import br.com.obnelia.pslibs.checkout_in_app.pscard.listener.Callback;
import br.com.obnelia.pslibs.checkout_in_app.pscard.listener.ResponseListener;
import br.com.obnelia.pslibs.checkout_in_app.pscard.service.PSCardService;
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
 * Implementation of {@link PSCardService}
 */
public class PSCardServiceImpl implements PSCardService {

    /**
     * Both fields are assigned by init(), which the constructor calls, so they are set once
     * construction finishes.
     */
    PSCardAPI psCardAPI;
    PSCardDefAPI psCardDefAPI;

    public PSCardServiceImpl() {
        this.init();
    }

    /**
     * Method created for initialize attributes of API
     */
    @Override
    public void init() {
        // Each field comes from its own Configuration instance. Calling init() again replaces both
        // clients.
        psCardAPI = new Configuration().getApi();
        psCardDefAPI = new Configuration().getApiDF();
    }

    /**
     * Start a new session in Df
     *
     * @param callback Response object with the started Df session
     */
    @Override
    public void startDFSession(Callback<DFStartSessionResponseVO> callback) {
        // Every method here returns right after enqueue. The outcome reaches the caller only
        // through the callback wrapped in ResponseListener.
        psCardAPI.startDFSession("")
                .enqueue(new ResponseListener<>(callback));
    }

    /**
     * Requests the brand of a credit card number.
     *
     * @param creditCard     Credit card number
     * @param dfSessionToken Identifier of Df Session
     * @param dfSessionOwner Owner of Df Session
     * @param callback       Response object with status of request
     */
    @Override
    public void cardBrand(String creditCard, String dfSessionToken, String dfSessionOwner,
            Callback<CardBrandResponseVO> callback) {
        // Brand lookup and modulusExponent send the same fixed origin label. dfDurableToken sends
        // a different one, and dfTransientTokenCheckout takes its label from the caller.
        psCardDefAPI.cardBrand(creditCard, dfSessionToken, dfSessionOwner, "pagseguro-checkout-wallet")
                .enqueue(new ResponseListener<>(callback));
    }

    /**
     * Request to generate a durable token to be sent in a normal checkout to
     * PagSeguro BFF proxy.
     *
     * @param dfSessionToken
     * @param owner
     * @param ccCrypt
     * @param creditCardBrand
     * @param expMonth
     * @param expYear          Two-digit years are expanded to four digits
     * @param callback         Response object with status of request
     */
    @Override
    public void dfDurableToken(
            String dfSessionToken,
            String owner,
            String ccCrypt,
            String creditCardBrand,
            String expMonth,
            String expYear,
            Callback<BaseDFResponseVO> callback) {

        // Only a two-digit year is widened, e.g. "27" becomes "2027". Values such as "2027" or "7"
        // pass through unchanged, and a null expYear throws NullPointerException here.
        if (expYear.length() == 2) {
            expYear = "20" + expYear;
        }

        // The argument order follows the API, not this method's parameters. ccCrypt goes after the
        // boolean flag, so keep the positions in sync when either signature changes.
        psCardDefAPI.dfDurableToken(
                dfSessionToken,
                owner,
                creditCardBrand,
                expMonth,
                expYear,
                true,
                ccCrypt,
                "pagseguro-checkout-d-newcard")
                .enqueue(new ResponseListener<>(callback));
    }

    /**
     * Request to generate a transient token to be sent in a normal checkout to
     * PagSeguro BFF proxy.
     *
     * @param dfSessionToken
     * @param owner
     * @param cvv
     * @param dfDurableToken
     * @param origin
     * @param callback             Response object with status of request
     */
    @Override
    public void dfTransientTokenCheckout(
            String dfSessionToken,
            String owner,
            String cvv,
            String dfDurableToken,
            String origin,
            Callback<BaseDFResponseVO> callback) {
        // Unlike the other DF calls, the origin here is whatever the caller passes.
        psCardDefAPI.dfTransientTokenCheckout(
                dfSessionToken,
                owner,
                cvv,
                dfDurableToken,
                origin
        )
                .enqueue(new ResponseListener<>(callback));
    }

    /**
     * Requests the modulus and exponent of the public key.
     *
     * @param dfSessionToken Identifier of Df Session
     * @param owner          Owner of Df Session
     * @param callback       Response object with status of request
     */
    @Override
    public void modulusExponent(String dfSessionToken, String owner, Callback<ModulusExponentVO> callback) {
        psCardDefAPI.modulusExponent(dfSessionToken, owner, "pagseguro-checkout-wallet")
                .enqueue(new ResponseListener<>(callback));
    }

    /**
     * Validates the transaction.
     *
     * @param token                  Session token
     * @param validatorTransactionVO Data of the transaction to validate
     * @param callback               Response object with status of request
     */
    @Override
    public void validatorTransaction(
            String token,
            ValidatorTransactionVO validatorTransactionVO,
            Callback<ValidatorTransactionResponseVO> callback) {
        // Validation and pre-approval calls go through psCardAPI (from getApi()), not the DF
        // client.
        psCardAPI.validatorTransaction(token, validatorTransactionVO)
                .enqueue(new ResponseListener<>(callback));
    }

    /**
     * Validates the transaction using the card's CVV.
     *
     * @param token                     Session token
     * @param validatorTransactionCvvVO Data of the transaction to validate
     * @param callback                  Response object with status of request
     */
    @Override
    public void validatorTransactionCvv(
            String token,
            ValidatorTransactionCvvVO validatorTransactionCvvVO,
            Callback<ValidatorTransactionResponseVO> callback) {
        psCardAPI.validatorTransactionCvv(token, validatorTransactionCvvVO)
                .enqueue(new ResponseListener<>(callback));
    }

    /**
     * Checks a pre-approval code.
     *
     * @param token                Session token
     * @param preApprovalCodeVO    Class with informations includes in body
     * @param callback             Response object with status of request
     */
    @Override
    public void checkPreApprovalCode(
            String token,
            PreApprovalCodeVO preApprovalCodeVO,
            Callback<PreApprovalCodeResponseVO> callback) {
        psCardAPI.checkPreApprovalCode(token, preApprovalCodeVO)
                .enqueue(new ResponseListener<>(callback));
    }
}
