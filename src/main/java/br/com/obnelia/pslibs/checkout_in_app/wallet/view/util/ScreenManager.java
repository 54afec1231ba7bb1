/*
 * Coordinates the wallet flow from a single shared instance that remembers the host activity and
 * container. pay stores the request and listener, then goes either to login or to the main-card
 * check; after a login, nextScreen resumes the stored payment or lists the cards. The payment
 * itself is made in payWith, which is reached from the main-card check or from cardChosen. The
 * stored request is cleared before that call, so it runs once. Screens open through a new
 * WalletFlowManager each time, built on the current activity's fragment manager.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.view.util;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;

import br.com.obnelia.pslibs.checkout_in_app.R;
import br.com.obnelia.pslibs.checkout_in_app.transparent.util.ErrorCode;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PSCheckoutResponse;
import br.com.obnelia.pslibs.checkout_in_app.wallet.PSCheckoutWallet;
import br.com.obnelia.pslibs.checkout_in_app.wallet.bo.DataStorageApp;
import br.com.obnelia.pslibs.checkout_in_app.wallet.listener.Callback;
import br.com.obnelia.pslibs.checkout_in_app.wallet.listener.MainCardCallback;
import br.com.obnelia.pslibs.checkout_in_app.wallet.listener.PSCheckoutListener;
import br.com.obnelia.pslibs.checkout_in_app.wallet.presenter.impl.SessionControl;
import br.com.obnelia.pslibs.checkout_in_app.wallet.service.impl.WalletServiceImpl;
import br.com.obnelia.pslibs.checkout_in_app.wallet.util.PagSegUtil;
import br.com.obnelia.pslibs.checkout_in_app.wallet.view.fragments.CardListFragment;
import br.com.obnelia.pslibs.checkout_in_app.wallet.view.fragments.LoginFragment;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.CardsOneClickResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.CardsOneClickVO;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.CreditCardVO;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.PSCheckoutRequest;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.PSWalletMainCardVO;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.WalletPaymentResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.WalletPaymentVO;

import static br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PSCheckoutResponse.Status.FAIL;
import static br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PSCheckoutResponse.Status.SUCCESS;

/**
 * Leads the wallet's screens in the host's container: login when needed, the card list, and a
 * payment that waits for them.
 */
public class ScreenManager {

    /**
     * Lives in a static field; each getInstance call overwrites its activity and container, so the
     * last caller wins.
     */
    private static ScreenManager instance;

    private Activity activity;
    private int container;

    // The payment waiting for a login or a card
    private PSCheckoutRequest request;
    /**
     * Set and cleared together with request; payWith copies it before clearing it.
     */
    private PSCheckoutListener listener;

    /**
     * One manager, told the latest activity and container.
     */
    public static ScreenManager getInstance(Activity activity, int container) {
        if (instance == null) {
            instance = new ScreenManager();
        }
        instance.activity = activity;
        instance.container = container;
        return instance;
    }

    public Activity getActivity() {
        return activity;
    }

    public Context getContext() {
        // The activity also serves as the context for DataStorageApp reads and writes.
        return activity;
    }

    public int getContainer() {
        return container;
    }

    public WalletFlowManager getFlowManager() {
        // A new flow manager on each call, built on the current activity's support fragment
        // manager; the activity must be a FragmentActivity, or the cast throws ClassCastException.
        return new WalletFlowManager(((FragmentActivity) activity).getSupportFragmentManager(), container);
    }

    public void login() {
        getFlowManager().replaceFragment(new LoginFragment(), LoginFragment.TAG);
    }

    /**
     * After a login: the waiting payment goes on, else the cards are shown.
     */
    public void nextScreen() {
        // A waiting request means the login was started by pay, so the payment continues.
        if (request != null) {
            payWithMainCard();
        } else {
            listCards();
        }
    }

    public void listCards() {
        // Without a stored token the list cannot be fetched, so login comes first, and nextScreen
        // then lists the cards.
        if (PagSegUtil.isLogged(activity)) {
            getFlowManager().replaceFragment(new CardListFragment(), CardListFragment.TAG);
        } else {
            login();
        }
    }

    /**
     * The payment waits for a login when there is none; it is made with the main card, or with
     * the card chosen from the list when there is no main card.
     */
    public void pay(PSCheckoutRequest request, PSCheckoutListener listener) {
        // A new pay call replaces any payment still waiting, and the earlier listener is never
        // told.
        this.request = request;
        this.listener = listener;
        if (PagSegUtil.isLogged(activity)) {
            payWithMainCard();
        } else {
            login();
        }
    }

    private void payWithMainCard() {
        PSCheckoutWallet.mainCardVerified(new MainCardCallback() {
            @Override
            public void onSuccess(PSWalletMainCardVO mainCard) {
                // A null mainCard means there is none, so the card list opens and cardChosen makes
                // the payment once a card is picked.
                if (mainCard == null) {
                    listCards();
                } else {
                    // The payment uses the card stored on the device, not the value this callback
                    // returned.
                    payWith(DataStorageApp.getMainCard(activity));
                }
            }

            @Override
            public void onFail() {
                // The card list is opened for another card.
            }
        }, true);
    }

    /**
     * A payment left waiting (its login or card list abandoned) is not made later.
     */
    public void dropPayment() {
        request = null;
        listener = null;
    }

    /**
     * The chosen card becomes the main card; a waiting payment is made with it.
     */
    public void cardChosen(CreditCardVO card) {
        // Stored even when no payment is waiting, so the next pay finds it as the main card.
        DataStorageApp.setMainCard(activity, card);
        if (request != null) {
            payWith(card);
        }
    }

    /**
     * A card just verified: the account's cards are read again for its pre-approval code, and it
     * is chosen.
     */
    public void cardVerified(final String cardToken) {
        new WalletServiceImpl().getListCards(DataStorageApp.getToken(activity), new CardsOneClickVO(PSCheckoutWallet.getSeller()),
                new Callback<CardsOneClickResponseVO>() {
                    @Override
                    public void onSuccess(CardsOneClickResponseVO result) {
                        // Every listed card with the same token is chosen; if none matches,
                        // nothing happens and a waiting payment keeps waiting.
                        for (CreditCardVO card : result.getListCreditCardVO()) {
                            if (cardToken.equals(card.getCardToken())) {
                                cardChosen(card);
                            }
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        // Without the reloaded list, the user picks from the card list screen
                        // again.
                        listCards();
                    }

                    @Override
                    public void onFailed(Exception e, String code) {
                        // On expiry SessionControl opens login instead of the list.
                        if (!SessionControl.check(code, code, true)) {
                            listCards();
                        }
                    }
                });
    }

    private void payWith(CreditCardVO card) {
        // The listener is copied and the waiting fields cleared before the call, so a later
        // cardChosen during the request finds no request and does not pay again.
        final PSCheckoutListener payListener = listener;
        // The pre-approval code identifies the card to the server; the amount and description come
        // from the host's request.
        WalletPaymentVO payment = new WalletPaymentVO(PSCheckoutWallet.getSeller(), card.getPreApprovalCode(),
                request.getAmountPayment(), request.getDescriptionPayment());
        request = null;
        listener = null;
        new WalletServiceImpl().pay(DataStorageApp.getToken(activity), payment, new Callback<WalletPaymentResponseVO>() {
            @Override
            public void onSuccess(WalletPaymentResponseVO result) {
                // Only an APPROVED status counts as success; any other status goes to onFailure
                // with the server's transaction code and message.
                if (WalletPaymentResponseVO.APPROVED.equals(result.getStatus())) {
                    payListener.onSuccess(new PSCheckoutResponse(SUCCESS, result.getTransactionCode(), result.getMessage()));
                } else {
                    payListener.onFailure(new PSCheckoutResponse(FAIL, result.getTransactionCode(), result.getMessage()));
                }
            }

            @Override
            public void onError(Exception e) {
                // No answer came back: the failure carries the network error code and a local
                // message, since there is no server message.
                payListener.onFailure(new PSCheckoutResponse(FAIL, ErrorCode.NETWORK_ERROR.getCode(), activity.getString(R.string.error_network)));
            }

            @Override
            public void onFailed(Exception e, String code) {
                // Session expiry clears the stored data without opening login, because the host
                // still gets the failure; the payment is not retried.
                SessionControl.check(code, code, false);
                payListener.onFailure(new PSCheckoutResponse(FAIL, code, e.getMessage()));
            }
        });
    }
}
