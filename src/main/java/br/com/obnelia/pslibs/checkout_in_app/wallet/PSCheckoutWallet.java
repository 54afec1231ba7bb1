/*
 * A static entry point to the wallet: it keeps the config, seller, screen manager and wallet
 * service in static fields set by init. The other calls use the screen manager that init creates,
 * so init must run before them. Payments and card lists are passed on to the screen manager. A
 * main-card query runs through mainCardVerified, then the login check, the stored card, the server
 * card list (verifyMainCardInList) and the preapproval-code match (verifyMainCard), and ends in
 * the caller's callback. The host activity forwards its back, home and permission-result events
 * here.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import br.com.obnelia.pslibs.checkout_in_app.wallet.api.helper.Environment;
import br.com.obnelia.pslibs.checkout_in_app.wallet.bo.DataStorageApp;
import br.com.obnelia.pslibs.checkout_in_app.wallet.listener.Callback;
import br.com.obnelia.pslibs.checkout_in_app.wallet.listener.MainCardCallback;
import br.com.obnelia.pslibs.checkout_in_app.wallet.listener.PSCheckoutListener;
import br.com.obnelia.pslibs.checkout_in_app.wallet.presenter.impl.PermissionManager;
import br.com.obnelia.pslibs.checkout_in_app.wallet.presenter.impl.SessionControl;
import br.com.obnelia.pslibs.checkout_in_app.wallet.service.WalletService;
import br.com.obnelia.pslibs.checkout_in_app.wallet.service.impl.WalletServiceImpl;
import br.com.obnelia.pslibs.checkout_in_app.wallet.util.PSCheckoutConfig;
import br.com.obnelia.pslibs.checkout_in_app.wallet.util.PagSegUtil;
import br.com.obnelia.pslibs.checkout_in_app.wallet.util.StringUtils;
import br.com.obnelia.pslibs.checkout_in_app.wallet.view.fragments.BaseFragment;
import br.com.obnelia.pslibs.checkout_in_app.wallet.view.util.ScreenManager;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.CardsOneClickResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.CardsOneClickVO;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.CreditCardVO;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.PSCheckoutRequest;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.PSWalletMainCardVO;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.SellerVO;

import java.util.List;

public class PSCheckoutWallet {

    /**
     * Set by pay to the listener of the latest payment request, replacing any earlier one.
     */
    public static PSCheckoutListener listener;

    /**
     * Set to true by init and read by checkInitLib.
     */
    public static boolean libStarted = false;

    // Referencia para o gerenciador de telas
    private static ScreenManager screenManager;

    /**
     * Built in init from the config's seller email and token. getSeller hands it to the card-list
     * request in verifyMainCardInList.
     */
    private static SellerVO sellerVO;

    /**
     * Stores the config before anything else, because getEnvironment reads it. Any earlier config,
     * seller, screen manager and service are replaced.
     */
    public static void init(Activity activity, final PSCheckoutConfig psCheckoutConfig) {

        mPsCheckoutConfig = psCheckoutConfig;

        sellerVO = new SellerVO(psCheckoutConfig.getSellerEmail(), psCheckoutConfig.getSellerToken());

        libStarted = true;

        screenManager = ScreenManager.getInstance(activity, psCheckoutConfig.getContainer());

        service = new WalletServiceImpl();

        // The cast requires the given activity to be an AppCompatActivity, or a ClassCastException
        // is thrown.
        PermissionManager.requestPermission((AppCompatActivity) activity);
    }

    /**
     * Only logs a message when init has not run. Execution still carries on into the caller.
     */
    private static void checkInitLib() {
        if (!libStarted) {
            Log.v("PSCheckoutWallet", "Por favor chame o metodo init() pa|ra inicialização da lib");
            new Exception("Por favor chame o metodo init() para inicialização da lib");
        }
    }

    public static void pay(PSCheckoutRequest psCheckoutPayment, PSCheckoutListener psCheckoutListener) {

        checkInitLib();
        // Permissions are requested again on every payment through the screen manager's activity.
        PermissionManager.requestPermission((AppCompatActivity) screenManager.getActivity());
        listener = psCheckoutListener;
        screenManager.pay(psCheckoutPayment, psCheckoutListener);
    }

    public static SellerVO getSeller() {
        return sellerVO;
    }

    public static boolean isLoggedUser() {
        return PagSegUtil.isLogged(screenManager.getContext());
    }

    /**
     * Drops any pending payment in the screen manager before showing the card list.
     */
    public static void showListCards() {
        PermissionManager.requestPermission((AppCompatActivity) screenManager.getActivity());
        screenManager.dropPayment();
        screenManager.listCards();
    }

    // Configurações gerais de todo o SDK
    private static PSCheckoutConfig mPsCheckoutConfig;

    public static void onActivityResult(Context activity ,int requestCode, int resultCode, Intent data) {

    }

    public static void clearMainCard(Context ctx) {
        DataStorageApp.clearMainCard(ctx);
    }

    /**
     * Passes payment=false, so a stored card missing from the server list is reported as
     * onSuccess(null) rather than onFail.
     */
    public static void getMainCard(MainCardCallback cb) {

        mainCardVerified(cb, false);
    }

    /**
     * There are three outcomes. A user who is not logged in is sent to the login screen and cb is
     * not called. A logged user with no stored card gets onSuccess(null). A stored card is checked
     * against the server list, and the payment flag decides what a missing card causes.
     */
    public static void mainCardVerified(MainCardCallback cb, boolean payment){

        checkInitLib();

        if (PagSegUtil.isLogged(screenManager.getContext())) {

            CreditCardVO mainCard = DataStorageApp.getMainCard(screenManager.getContext());

            if (mainCard != null) {

                verifyMainCardInList(mainCard, cb, payment);

            } else {

                cb.onSuccess(null);
            }

        } else {

            screenManager.login();
        }
    }

    // Referencia ao serviço de wallet
    private static WalletService service;

    /**
     * Network errors and failures are reported as onSuccess(null), the same as having no main
     * card. When the response has no operation result, or one without error, the returned list is
     * checked against the stored card.
     */
    public static void verifyMainCardInList(final CreditCardVO mainCard, final MainCardCallback cb, final boolean payment) {
        // Uses the session token saved in DataStorageApp, together with the seller built in init.
        service.getListCards(DataStorageApp.getToken(screenManager.getContext()), new CardsOneClickVO(getSeller()),
                new Callback<CardsOneClickResponseVO>() {
                    @Override
                    public void onSuccess(CardsOneClickResponseVO result) {
                        if(result.getOperationResult()!= null){
                            if(result.getOperationResult().isError()){
                                // When the error result reaches here, SessionControl.check judges
                                // its error code. If it returns false, the card list is shown
                                // instead, and cb is not called on this path.
                                if(!SessionControl.check(result.getOperationResult().getErrorCode(), result.getOperationResult().getErrorCode(), true))
                                    screenManager.listCards();
                            }else{
                                verifyMainCard(result.getListCreditCardVO(), mainCard, cb, payment);
                            }
                        }else{
                            verifyMainCard(result.getListCreditCardVO(), mainCard, cb, payment);
                        }
                    }

                    @Override
                    public void onError(Exception e) {

                        cb.onSuccess(null);
                    }

                    @Override
                    public void onFailed(Exception e, String code) {

                        cb.onSuccess(null);
                    }
                });
    }

    /**
     * If the card is found, cb gets a PSWalletMainCardVO. If it is not found and payment is true,
     * cb.onFail() runs and then the card list opens so the user can pick another card. If it is
     * not found and payment is false, cb gets onSuccess(null). For example, a stored code "A"
     * against list codes "B" and "C" with payment=true goes down the onFail path.
     */
    private static void verifyMainCard(List<CreditCardVO> cards, final CreditCardVO mainCard,
                                       final MainCardCallback cb, final boolean payment) {
        if (verifyMainCardExistsList(cards, mainCard)) {

            cb.onSuccess(convertToMainCard(mainCard));

        } else if (payment) {

            cb.onFail();

            screenManager.listCards();
        } else {

            cb.onSuccess(null);
        }
    }

    /**
     * Matches on preapproval code only. A stored card whose code is empty never matches, and
     * neither does an empty list. cards must not be null, because the loop reads it directly.
     */
    private static boolean verifyMainCardExistsList(List<CreditCardVO> cards, final CreditCardVO mainCard) {

        for (CreditCardVO card : cards) {

            if (StringUtils.isNotEmpty(mainCard.getPreApprovalCode()) && mainCard.getPreApprovalCode().equals(card.getPreApprovalCode())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Copies only the brand (operator), the holder number and the template code. No other card
     * field reaches the caller.
     */
    private static PSWalletMainCardVO convertToMainCard(CreditCardVO cc) {
        PSWalletMainCardVO mcvo = new PSWalletMainCardVO();
        mcvo.setCardBrand(cc.getOperator());
        mcvo.setFinalCard(cc.getHolderNumber());
        mcvo.setCodTemplate(cc.getCodTemplate());

        return mcvo;
    }

    /**
     * Every library fragment is asked, but only the last BaseFragment's answer is returned. For
     * example, answers false and then true return true. With no BaseFragment present, the result
     * is true.
     */
    public static boolean onBackPressed(AppCompatActivity activity) {
        boolean isBack = true;
        List<Fragment> list = activity.getSupportFragmentManager().getFragments();

        for (Fragment frag : list) {
            if (frag instanceof BaseFragment) {
                isBack = ((BaseFragment) frag).onBackPressed();
            }
        }
        return isBack;
    }

    public static void logout(Activity activity) {

        DataStorageApp.cleanAllData(activity);
    }

    public static void onDestroy() {}

    public static void onRequestPermissionsResult(AppCompatActivity activity, int requestCode, String[] permissions, int[] grantResults) {

        PermissionManager.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * Notifies every BaseFragment. When none is present, it pops the back stack of the screen
     * manager's activity instead. The result is true on every path.
     */
    public static boolean onHomeButtonPressed(AppCompatActivity activity) {

        List<Fragment> list = activity.getSupportFragmentManager().getFragments();

        boolean fragmentLib = false;

        for (Fragment frag : list) {
            if (frag instanceof BaseFragment) {
                ((BaseFragment) frag).onHomeButtonPressed();
                fragmentLib = true;
            }
        }

        if (!fragmentLib && screenManager != null) {
            ((AppCompatActivity) screenManager.getActivity()).getSupportFragmentManager().popBackStack();
        }

        return true;
    }

    /**
     * A missing environment defaults to PRODUCTION, and that default is written back into the
     * config so later calls see the same value.
     */
    public static Environment getEnvironment() {

        if (mPsCheckoutConfig.getEnvironment() == null) {

            mPsCheckoutConfig.setEnvironment(Environment.PRODUCTION);
        }

        return mPsCheckoutConfig.getEnvironment();
    }

    public static ScreenManager getScreenManager() {
        return screenManager;
    }

}
