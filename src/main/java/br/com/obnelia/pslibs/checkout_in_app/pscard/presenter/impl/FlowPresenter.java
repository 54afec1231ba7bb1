/*
 * startDFSession must be called before createCard. A card given while the session is pending is
 * kept in waitingCard and runs when the session answers; without a session call it never runs. The
 * session token and owner are stored in fields and reused by every later card. Each network step
 * is a Step that starts only from the previous step's success, and any failure closes the activity
 * and calls onError.
 */
package br.com.obnelia.pslibs.checkout_in_app.pscard.presenter.impl;

import android.app.Activity;

import br.com.obnelia.pslibs.checkout_in_app.pscard.listener.Callback;
import br.com.obnelia.pslibs.checkout_in_app.pscard.manager.PSCard;
import br.com.obnelia.pslibs.checkout_in_app.pscard.service.PSCardService;
import br.com.obnelia.pslibs.checkout_in_app.pscard.service.impl.PSCardServiceImpl;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.BaseDFResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.BinVO;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.CardBrandResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.DFStartSessionResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.ModulusExponentVO;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.PSCardResult;
import br.com.obnelia.pslibs.checkout_in_app.transparent.crypt.RSACrypt;

/**
 * The card capture: the DF session, then for the typed card the public key, the brand of its
 * number, the number encrypted with that key and the durable token. The PSCard listener gets the
 * card or the error, and the capture screen closes.
 */
public class FlowPresenter {

    private final PSCardService psCardService = new PSCardServiceImpl();
    /**
     * dfToken and accessId are set together on a successful session, and from then on every
     * request in the chain sends them.
     */
    private String dfToken;
    private String accessId;
    /**
     * Set only when the session fails. It makes createCard end with this error instead of waiting.
     */
    private Exception sessionError;
    /**
     * Holds at most one pending card; a second createCard before the session answers replaces the
     * first.
     */
    private Runnable waitingCard;

    public void startDFSession() {
        // The null activity is never used, because this step overrides fail and so finishWithError
        // is not reached from it.
        psCardService.startDFSession(new Step<DFStartSessionResponseVO>(null) {
            @Override
            public void onSuccess(DFStartSessionResponseVO session) {
                dfToken = session.getDfToken();
                accessId = session.getAccessID();
                runWaitingCard();
            }

            @Override
            void fail(Exception exception) {
                sessionError = exception;
                runWaitingCard();
            }
        });
    }

    public void createCard(final Activity activity, final String cardNumber, final String expMonth,
            final String expYear, final String cvv, final String holderName) {
        // Neither a token nor an error means the session has not answered yet.
        if (dfToken == null && sessionError == null) {
            // The session has not answered yet: the card goes on when it does.
            waitingCard = new Runnable() {
                @Override
                public void run() {
                    createCard(activity, cardNumber, expMonth, expYear, cvv, holderName);
                }
            };
            return;
        }
        // Reached only after the session failed: the capture closes with the stored error and no
        // request is sent.
        if (dfToken == null) {
            finishWithError(activity, sessionError);
            return;
        }
        // Chain order: the key is fetched, the number is encrypted, the brand is looked up, and
        // the durable token is requested. The encrypted number is kept in the final ccCrypt so the
        // inner steps can use it.
        psCardService.modulusExponent(dfToken, accessId, new Step<ModulusExponentVO>(activity) {
            @Override
            public void onSuccess(ModulusExponentVO key) {
                final String ccCrypt;
                try {
                    // Only IllegalArgumentException is caught here and turned into the usual
                    // capture error; the brand request is then never sent.
                    ccCrypt = new RSACrypt().encript(cardNumber, key.getModulus(), key.getExponent());
                } catch (IllegalArgumentException e) {
                    fail(e);
                    return;
                }
                psCardService.cardBrand(cardNumber, dfToken, accessId, new Step<CardBrandResponseVO>(activity) {
                    @Override
                    public void onSuccess(CardBrandResponseVO cardBrand) {
                        BinVO bin = cardBrand.getBin();
                        // A missing bin or brand ends the capture before the CVV is checked.
                        if (bin == null || bin.getBrand() == null) {
                            fail(new IllegalArgumentException("Card brand not found"));
                        } else if (cvv.length() != bin.getCvvSize()) {
                            fail(new IllegalArgumentException("The CVV of this brand has " + bin.getCvvSize() + " digits"));
                        } else {
                            final String brand = bin.getBrand().getName();
                            // Sends the encrypted number, not the plain one, together with the
                            // brand name from the previous step.
                            psCardService.dfDurableToken(dfToken, accessId, ccCrypt, brand, expMonth, expYear,
                                    new Step<BaseDFResponseVO>(activity) {
                                        @Override
                                        public void onSuccess(BaseDFResponseVO durable) {
                                            // The activity finishes before the listener is called,
                                            // the same order as finishWithError. The result keeps
                                            // only the last four digits: a number ending in 4242
                                            // gives "4242".
                                            activity.finish();
                                            PSCard.getInstance().getmPsCardListener().onSuccess(new PSCardResult(
                                                    cardNumber.substring(cardNumber.length() - 4), brand, holderName,
                                                    durable.getDurableToken()));
                                        }
                                    });
                        }
                    }
                });
            }
        });
    }

    /**
     * Runs the pending card, then clears it, so it runs at most once.
     */
    private void runWaitingCard() {
        if (waitingCard != null) {
            waitingCard.run();
            waitingCard = null;
        }
    }

    /**
     * Shared by every failure path: the capture screen closes, then the PSCard listener gets the
     * exception.
     */
    private static void finishWithError(Activity activity, Exception exception) {
        activity.finish();
        PSCard.getInstance().getmPsCardListener().onError(exception);
    }

    /**
     * A step of the chain: a failed answer or none ends the capture with onError.
     */
    private abstract static class Step<T> implements Callback<T> {

        /**
         * May be null only for the session step, which overrides fail.
         */
        private final Activity activity;

        Step(Activity activity) {
            this.activity = activity;
        }

        void fail(Exception exception) {
            finishWithError(activity, exception);
        }

        @Override
        public void onFail(String errorCode, String message) {
            // Turns a server refusal into one exception message; for example, errorCode "400" with
            // message "Bad Request" gives "400 Bad Request".
            fail(new Exception(errorCode + " " + message));
        }

        @Override
        public void onError(Exception exception) {
            fail(exception);
        }
    }
}
